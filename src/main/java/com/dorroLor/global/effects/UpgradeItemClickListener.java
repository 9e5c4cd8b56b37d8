/*
 * Turns each tap in the upgrade store's list into an action that may earn points. Positions 1 and
 * 2 are fixed: the unlocker's Play Store page and an Amazon headphone search. Above position 3,
 * the item's label text picks the action: invite, subscribe, share, like, ads or get app.
 * Positions 0 and 3 do nothing. Each action leaves a code in the store's shared pointsEarned. A
 * value above 0 is awarded at the end, 0 shows an already-completed message, and -1 stays silent.
 * Actions that open an activity, a dialog or a background thread set -1.
 */
package com.dorroLor.global.effects;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.AdapterView;

import com.amazon.device.associates.AssociatesAPI;
import com.amazon.device.associates.NotInitializedException;
import com.amazon.device.associates.OpenSearchPageRequest;
import com.amazon.device.associates.SortType;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import dorroLor.beatbox.media.flash.AppState;
import dorroLor.beatbox.media.flash.BoomApplication;
import dorroLor.beatbox.media.flash.MainUiHelper;
import dorroLor.beatbox.media.flash.MediaShare;
import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;

class UpgradeItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * holder.loaderThread.store is the screen object whose context, handler, pointsEarned,
     * pointsMeter and referrer the branches read and write.
     */
    final ListSetupRunnable holder;
    /**
     * Its items list gives the label text that selects the action for positions above 3.
     */
    final UpgradeStore.ListContentAdapter adapter;

    UpgradeItemClickListener(ListSetupRunnable holder, UpgradeStore.ListContentAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    /**
     * List callbacks run on the UI thread. Any exception in a branch is caught at the end and only
     * printed, so a failed action simply does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, android.view.View view, int position, long ln) {
        try {
            if (position == 1) {
                // The edition is compared ignoring case. Professional only gets a message; any
                // other edition opens the unlocker's market page.
                if (AppConfig.getEdition(holder.loaderThread.store.context, BoomServiceX.sharedMediaPrefs).equalsIgnoreCase("Professional")) {
                    MainUiHelper.postUiMessage(holder.loaderThread.store.handler, "You have already purchased this addon.", false);
                } else {
                    holder.loaderThread.store.startActivity(new Intent("android.intent.action.VIEW", Uri
                            .parse("market://details?id=com.dorroLor.global.dsp.unlocker")));
                }
            } else if (position == 2) {
                String string;
                // randIdx is 1 to 7. Values 1 and 2 pick the Beats term (two chances in seven), 3,
                // 4 and 5 pick one brand each, and 6 or 7 fall through to Sennheiser.
                int randIdx = ((int) (Math.random() * 7)) + 1;
                if (randIdx <= 2)
                    string = "Beats Studio Wireless Series";
                else if (randIdx == 3)
                    string = "Beyerdynamic";
                else if (randIdx == 4)
                    string = "Bang and Olufsen";
                else if (randIdx == 5)
                    string = "V-Moda Crossfade";
                else
                    string = "Sennheiser Momentum";

                // Searches the Headphone category for the chosen term, with the highest price
                // first.
                OpenSearchPageRequest openSearchPageRequest = new OpenSearchPageRequest("Headphone", string);
                openSearchPageRequest.setSortType(SortType.PRICE_HIGH_TO_LOW);
                BoomServiceX.BoomLogger.logError("Amazon API", "searchTerm: " + string, false, true);

                try {
                    // If the associates service is not initialized this throws
                    // NotInitializedException. It is printed, and the analytics event below is
                    // still sent.
                    AssociatesAPI.getLinkService().openRetailPage(openSearchPageRequest);
                } catch (NotInitializedException e) {
                    e.printStackTrace();
                }

                try {

                    // Get tracker.
                    Tracker t = ((BoomApplication) holder.loaderThread.store.getApplication()).getTracker(BoomApplication.TrackerType.APP_TRACKER);
                    // Build and send an Event.
                    t.send(new HitBuilders.EventBuilder().setCategory("App Actions")
                            .setAction("Amazon Search Executed (Upgrade Store): " + string)
                            .build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (position > 3) {
                holder.loaderThread.store.listView.getChildAt(5);
                // The listener is set again on every tap above position 3, replacing any earlier
                // one. The meter's later setProgress then raises the reward tips.
                if (holder.loaderThread.store.pointsMeter != null) {
                    holder.loaderThread.store.pointsMeter
                            .setOnRatingBarChangeListener(new RatingChangeListener(this));
                }
                // Reset to 0 before the branches. Any branch that sets nothing, such as a used-up
                // limit or an unmatched label, ends in the already-completed message at the
                // bottom.
                holder.loaderThread.store.pointsEarned = 0;
                // Labels are tested in this order, so a label containing both Invite and Share is
                // handled as an invite.
                if (adapter.items.get(position).contains("Invite")) {
                    if (adapter.items.get(position).contains("WhatsApp")) {
                        // pts_WhatsAppShareLimit is checked against 50 here but not changed in
                        // this method.
                        if (AppConfig.prefs.getInt("pts_WhatsAppShareLimit", 0) < 50) {
                            String message = "Hey check out this app called Equalizer Ultra if you want add some extreme bass and treble to your music or if you just want to boost the overall volume of your music." +
                                    "\n\n https://play.google.com/store/apps/details?id=com.dorroLor.global.dsp";
                            String refID = "";

                            try {
                                // refID is used only when referralIDLevel2 is stored and is not
                                // the text "null" in any letter case.
                                if ((AppConfig.prefs.getString("referralIDLevel2", null) != null) && !AppConfig.prefs.getString("referralIDLevel2", "null").equalsIgnoreCase("null")) {
                                    refID = AppConfig.prefs.getString("referralIDLevel2", "");

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));
                            shareIntent.setType("text/plain");
                            // The referrer is appended after the Play Store link in the text. For
                            // example, refID abc ends the message with
                            // ...id=com.dorroLor.global.dsp&referrer=abc; an empty refID leaves a
                            // bare &referrer=.
                            shareIntent.putExtra(Intent.EXTRA_TEXT, message + "" + "&referrer=" + refID);
                            // The share goes through a chooser with request code 1111, targeted at
                            // WhatsApp's contact picker. The -1 that follows means no points or
                            // message come from here.
                            holder.loaderThread.store.startActivityForResult(Intent.createChooser(
                                    shareIntent,
                                    "Share " + holder.loaderThread.store.getString(R.string.app_name)),
                                    1111);
                            holder.loaderThread.store.pointsEarned = -1;
                        } else {
                            holder.loaderThread.store.pointsEarned = 0;
                        }
                    } else if (adapter.items.get(position).contains("Facebook")) {
                        // Below 200 the notes dialog is opened by a background InviteThread. At
                        // 200 or more, pointsEarned stays 0 and the already-completed message
                        // shows.
                        if (AppConfig.prefs.getInt("pts_FacebookInviteLimit", 0) < 200) {
                            holder.loaderThread.store.pointsEarned = -1;

                            Thread inviteThread = new InviteThread(this);
                            inviteThread.start();

                        }
                    }
                } else if (adapter.items.get(position).contains("Subscribe")) {
                    // If Action_AlertSubscription is already stored, the alert is skipped and the
                    // 0 left in place reports the action as done.
                    if (!BoomServiceX.mObsPreferences.getBoolean("Action_AlertSubscription", false)) {
                        holder.loaderThread.store.pointsEarned = -1;
                        MainUiHelper.showSubscriptionAlert(holder.loaderThread.store.context);
                    }
                } else if (adapter.items.get(position).contains("Share")) {
                    if (adapter.items.get(position).contains("Facebook Page")) {
                        // 30 * 80000 ms is 2,400,000 ms, which is 40 minutes, the wait quoted in
                        // the messages below.
                        long minsAllowed = 30 * 80000;
                        // On the very first share the timestamp is stored as now and the wait is
                        // set to 0.
                        if (!AppConfig.prefs.contains("pts_lastFBShareAt")) {
                            AppConfig.prefs.edit().putLong("pts_lastFBShareAt", System.currentTimeMillis()).commit();
                            minsAllowed = 0;
                        }

                        // This passes when pts_FBShareCountLimit is below 5, or when it is below
                        // 10 and more than 40 minutes have passed since pts_lastFBShareAt. For
                        // example, with the limit at 7 and the stamp 10 minutes old, it fails and
                        // the next branch shows the wait message. From 10 on, it never passes.
                        if (((System.currentTimeMillis() - AppConfig.prefs.getLong("pts_lastFBShareAt", 0)) > (minsAllowed) && (AppConfig.prefs.getInt("pts_FBShareCountLimit", 0) < 10)) || (AppConfig.prefs.getInt("pts_FBShareCountLimit", 0) < 5)) {
                            Bundle postParams = new Bundle();

                            postParams.putString("name", "Equalizer Ultra - Give your Music a boost!");

                            // Set a caption
                            int randomNum = ((int) (Math.random() * 7)) + 1;

                            // randomNum is 1 to 7. It picks a caption branch here, and it also
                            // picks the picture below: 2 to 7 give image 1, and only 1 gives image
                            // 2.
                            if (randomNum == 1) {
                                postParams.putString("caption", "Give your Music a boost with Android's first and only stand alone 10 Band Graphic Equalizer");
                                postParams.putString("message", "The first stand alone 10 Band Graphic Equalizer app for Android. Check it out if you want to add more Bass or overall Volume to your music.");
                                postParams.putString("description", "Is the music or sound on your device to low? If so, then let Equalizer Ultra\u2122 give your music a boost." +
                                        " With a 10 Band Graphic Equalizer you can do just that, whether you need more Bass or simply want to increase your volume," +
                                        " Equalizer Ultra\u2122gives you the ability to adjust and tune your audio for the ultimate listening experience.");

                            } else if (randomNum == 2) {
                                postParams.putString("caption", "Give your Music a boost with Android's first and only stand alone 10 Band Graphic Equalizer");
                                postParams.putString("message", "The first stand alone 10 Band Graphic Equalizer app for Android. Check it out if you want to add more Bass or overall Volume to your music.");
                                postParams.putString("description", "Is the music or sound on your device to low? If so, then let Equalizer Ultra\u2122 give your music a boost." +
                                        " With a 10 Band Graphic Equalizer you can do just that, whether you need more Bass or simply want to increase your volume," +
                                        " Equalizer Ultra\u2122gives you the ability to adjust and tune your audio for the ultimate listening experience.");
                            } else {
                                postParams.putString("caption", "Give your Music a boost with Android's first and only stand alone 10 Band Graphic Equalizer");
                                postParams.putString("message", "The first stand alone 10 Band Graphic Equalizer app for Android. Check it out if you want to add more Bass or overall Volume to your music.");
                                postParams.putString("description", "Is the music or sound on your device to low? If so, then let Equalizer Ultra\u2122 give your music a boost." +
                                        " With a 10 Band Graphic Equalizer you can do just that, whether you need more Bass or simply want to increase your volume," +
                                        " Equalizer Ultra\u2122gives you the ability to adjust and tune your audio for the ultimate listening experience.");
                            }

                            // Set a link
                            postParams.putString("link", "https://play.google.com/store/apps/details?id=com.dorroLor.global.dsp");
                            // Set an image
                            postParams.putString("picture", (randomNum >= 2) ? "http://www.audio-vendor.example/Images/misc/eq_ultra/app_invite_image_1.png" : "http://www.audio-vendor.example/Images/misc/eq_ultra/app_invite_image_2.png");


                            // The finished post fields go to MainUiHelper.runInBackground,
                            // together with the store's context and handler.
                            MainUiHelper.runInBackground(holder.loaderThread.store.context, holder.loaderThread.store.handler, postParams);


                            // A share that finds pts_FBShareCount at 5 restarts the 40-minute
                            // window. The stamp becomes now, the count goes back to 0, and this
                            // share earns nothing. With counts 0 to 4 a share earns 300.
                            if (AppConfig.prefs.getInt("pts_FBShareCount", 0) >= 5) {
                                AppConfig.prefs.edit().putLong("pts_lastFBShareAt", System.currentTimeMillis()).commit();
                                AppConfig.prefs.edit().putInt("pts_FBShareCount", 0).commit();
                                MainUiHelper.postUiMessage(holder.loaderThread.store.handler, "You have completed this action 5 times so far. You must wait atleast 40 mins before you can use this action to get points again.", false);
                                holder.loaderThread.store.pointsEarned = -1;

                            } else {
                                holder.loaderThread.store.pointsEarned = 300;
                            }

                            // Both counters rise after every share that passes, including the
                            // resetting one. After a reset, pts_FBShareCount is 1 while
                            // pts_FBShareCountLimit keeps rising toward 10.
                            AppConfig.prefs.edit().putInt("pts_FBShareCount", AppConfig.prefs.getInt("pts_FBShareCount", 0) + 1).commit();
                            AppConfig.prefs.edit().putInt("pts_FBShareCountLimit", AppConfig.prefs.getInt("pts_FBShareCountLimit", 0) + 1).commit();

                        } else if (!(AppConfig.prefs.getInt("pts_FBShareCountLimit", 0) >= 10)) {
                            // This is reached with the limit at 5 to 9 before 40 minutes have
                            // passed. Setting -1 stops the already-completed message from showing
                            // as well.
                            MainUiHelper.postUiMessage(holder.loaderThread.store.handler, "You have completed this action 5 times so far. You must wait atleast 40 mins before you can use this action to get points again.", false);
                            holder.loaderThread.store.pointsEarned = -1;
                        } else {
                            // From 10 counted shares onward this action earns nothing.
                            holder.loaderThread.store.pointsEarned = 0;
                        }
                    } else if (adapter.items.get(position).contains("Insta")) {
                        // The Instagram share runs at most once, because the counter is raised
                        // right after it and must stay below 1.
                        if (AppConfig.prefs.getInt("pts_InstaVideoShareLimit", 0) < 1) {

                            AppState.TrackInfo shoutItem = new AppState.TrackInfo();
                            shoutItem.setShortName("V5ys1Tq_vPM");
                            shoutItem.setArtworkUrl("https://docs.google.com/uc?authuser=0&id=YOUR_FILE_ID&export=download");
                            shoutItem.setMediaType("https://docs.google.com/uc?authuser=0&id=YOUR_FILE_ID&export=download");
                            shoutItem.setSelected(true);
                            MediaShare.startShareTask(holder.loaderThread.store.context, "PromoShareInsta",
                                    shoutItem, null);
                            holder.loaderThread.store.pointsEarned = -1;
                            AppConfig.prefs.edit().putInt("pts_InstaVideoShareLimit", AppConfig.prefs.getInt("pts_InstaVideoShareLimit", 0) + 1).commit();
                        } else {
                            holder.loaderThread.store.pointsEarned = 0;
                        }
                    } else {
                        // pts_FacebookVideoLimit is compared with 2 but not changed in this
                        // method.
                        if (AppConfig.prefs.getInt("pts_FacebookVideoLimit", 0) < 2) {
                            AppState.TrackInfo shoutItem = new AppState.TrackInfo();
                            shoutItem.setShortName("mra-QaAMI6g");
                            shoutItem.setDisplayName("http://i1.ytimg.com/vi/mra-QaAMI6g/hqdefault.jpg");
                            shoutItem.setSelected(true);
                            MediaShare.startShareTask(holder.loaderThread.store.context, "PromoShareFace",
                                    shoutItem, null);
                            holder.loaderThread.store.pointsEarned = -1;

                        } else {
                            holder.loaderThread.store.pointsEarned = 0;
                        }
                    }

                } else if (adapter.items.get(position).contains("Like")) {
                    if (adapter.items.get(position).contains("Like us")) {

                        // flagVisible is false for the app's own page and true for a partner page.
                        holder.loaderThread.store.flagVisible = false;

                        if (BoomServiceX.mObsPreferences.getBoolean("Action_FaceBookPageLike", false))
                            holder.loaderThread.store.pointsEarned = 0;
                        else {

                            // The page opens with request code 2222. The same intent goes to
                            // FacebookPageLikeThread, which reads its page_id extra when checking
                            // the like.
                            Intent pageIntent = MainUiHelper.openFacebookPage(holder.loaderThread.store.context);
                            ((Activity) holder.loaderThread.store.context).startActivityForResult(pageIntent, 2222);
                            holder.loaderThread.store.pointsEarned = -1;

                            Thread facebookTread = new FacebookPageLikeThread(this, pageIntent);
                            facebookTread.start();
                        }

                    } else {

                        holder.loaderThread.store.flagVisible = true;
                        if (BoomServiceX.mObsPreferences.getBoolean("Action_PartnerPageLike", false)) {
                            holder.loaderThread.store.pointsEarned = 0;

                        } else {

                            // randomNum is 1 to 5 and selects which partner page
                            // openFacebookPageFor opens.
                            int randomNum = ((int) (Math.random() * 5)) + 1;

                            Intent pageIntent = MainUiHelper.openFacebookPageFor(holder.loaderThread.store.context, randomNum);
                            ((Activity) holder.loaderThread.store.context).startActivityForResult(pageIntent, 2222);
                            holder.loaderThread.store.pointsEarned = -1;
                            Thread facebookTread = new PartnerPageLikeThread(this, pageIntent);
                            facebookTread.start();
                        }
                    }

                } else if (adapter.items.get(position).contains("Ads")) {
                    // Ads sets -1, so this method gives neither points nor a message.
                    holder.loaderThread.store.pointsEarned = -1;
                } else if (adapter.items.get(position).contains("Get App")) {

                    // referrer is cleared first and set only when an app page is actually opened.
                    // It holds the same key sent in the market link's referrer parameter.
                    holder.loaderThread.store.referrer = "";

                    // The app offers are tied to the last list positions: size - 2 opens ComboLock
                    // and size - 1 opens SpeakerBox. An Action_App_ flag that is already set
                    // leaves 0.
                    if (position == (adapter.items.size() - 2)) {
                        if (!BoomServiceX.mObsPreferences.getBoolean("Action_App_ComboLock", false)) {
                            holder.loaderThread.store.referrer = "Action_App_ComboLock";
                            ((Activity) holder.loaderThread.store.context).startActivityForResult(new Intent(
                                    "android.intent.action.VIEW",
                                    Uri.parse("market://details?id=com.dorrolor.combination.lock" +
                                            "&referrer=Action_App_ComboLock")), 4444);
                            holder.loaderThread.store.pointsEarned = -1;
                        }

                    } else if (position == (adapter.items.size() - 1)) {
                        if (!BoomServiceX.mObsPreferences.getBoolean("Action_App_SpeakerBox", false)) {
                            holder.loaderThread.store.referrer = "Action_App_SpeakerBox";
                            ((Activity) holder.loaderThread.store.context).startActivityForResult(new Intent(
                                    "android.intent.action.VIEW",
                                    Uri.parse("market://details?id=com.dorroLor.wallpaper.speaker.box" +
                                            "&referrer=Action_App_SpeakerBox")), 4444);
                            holder.loaderThread.store.pointsEarned = -1;
                        }
                    } else if (position == (adapter.items.size() - 1)) {
                        if (!BoomServiceX.mObsPreferences.getBoolean("Action_App_BoomCap", false)) {
                            holder.loaderThread.store.referrer = "Action_App_BoomCap";
                            ((Activity) holder.loaderThread.store.context).startActivityForResult(new Intent(
                                    "android.intent.action.VIEW",
                                    Uri.parse("market://details?id=com.dorroLor.sd.stat" +
                                            "&referrer=Action_App_BoomCap")), 4444);
                            holder.loaderThread.store.pointsEarned = -1;
                        }
                    }
                }

                // Points are added to the stored total read back through FFmpegPlayer.getPoint;
                // for example, 1200 stored plus 300 earned stores 1500. The meter is then set to
                // the new total on this UI thread, which also triggers RatingChangeListener.
                if (holder.loaderThread.store.pointsEarned > 0) {

                    FFmpegPlayer.putPoint(BoomServiceX.mObsPreferences, holder.loaderThread.store.pointsEarned + FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences));
                    MainUiHelper.postUiMessage(holder.loaderThread.store.handler, "You have gained " + holder.loaderThread.store.pointsEarned + " points", false);

                    holder.loaderThread.store.pointsMeter.setProgress(FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences));
                } else if (holder.loaderThread.store.pointsEarned == 0) {
                    MainUiHelper.postUiMessage(holder.loaderThread.store.handler, "You have already completed this action. No points earned!", false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
