/*
 * Shows a skinnable store screen that lists add-ons and ways to earn points, and turns the results
 * of share, invite and referral actions into stored points. onCreate reads the display metrics,
 * starts the Facebook SDK and ads, picks the skin context, inflates the layout and action bar, and
 * starts a loader thread only when the launch action contains "store". ListContentAdapter builds
 * each row by matching substrings of the item text: headers, native ad rows, a points-and-stars
 * row, or action rows with check marks read from preferences. onActivityResult dispatches on
 * request code, updates the stored point total and counters, and refreshes the pointsMeter that
 * getView saved.
 */
package com.dorroLor.global.effects;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.ads.AdChoicesView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.mopub.nativeads.MoPubAdAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import dorroLor.beatbox.media.flash.AppState;
import dorroLor.beatbox.media.flash.BoomApplication;
import dorroLor.beatbox.media.flash.MainUiHelper;
import dorroLor.beatbox.media.flash.MediaShare;
import dorroLor.beatbox.media.flash.ThemeImageRenderer;
import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;

/**
 * Most state here is static and shared through AppConfig, BoomServiceX, MainUiHelper and
 * ThemeImageRenderer. onCreate must therefore set AppConfig.prefs and the skin context before any
 * row is inflated.
 */
public class UpgradeStore extends Activity {
    /**
     * Holds the intent from onCreate. Its action picks the store layout, both in the title and in
     * getView. onDestroy sets it to null, so getView falls back to the plugin-list branch after
     * that.
     */
    private Intent launchIntent;
    /**
     * Filled in onCreate before anything else runs. The adapter reads it in a field initializer,
     * so no adapter may be built before onCreate has run.
     */
    private DisplayMetrics displayMetrics;
    private MoPubAdAdapter adAdapter;
    /**
     * Request code that makes onActivityResult call notifyDataSetChanged on the list adapter,
     * which redraws the check marks.
     */
    private final int listRefreshCode = 10;
    // Context to work with, used all over the place.
    Context context = null;
    private boolean flagInitialized = false;
    boolean flagVisible = false;
    /**
     * Setting up a Handler for receiving UI messages.
     */
    Handler handler = new Handler();
    /**
     * Each request code below picks one branch of onActivityResult. Codes that match none of them
     * go to the Facebook CallbackManager, so a new code must not clash with the SDK's own codes.
     */
    private final int inviteRequestCode = 1111;
    public final int instaShareRequestCode = 18;
    public final int facebookShareRequestCode = 1122;
    private final int pendingRequestCode = 2222;
    private final int installReferrerRequestCode = 4444;

    /**
     * Sent as the "referrer" extra when the install-referrer request returns.
     */
    String referrer = "";
    /**
     * Set by onActivityResult: 80 on a successful invite, -1 on a failed one, 800 for an Instagram
     * share and 400 for a Facebook share.
     */
    int pointsEarned = 0;
    /**
     * Points to the RatingBar that getView last built for the "points" row. onActivityResult sets
     * its progress after adding points, and skips it while it is still null.
     */
    public RatingBar pointsMeter = null;
    private LinearLayout scoreLayout = null;

    private boolean isBusy = false, isRunning = false;
    boolean actionPending = false;

    /**
     * An Adapter to populate the contents of the UpgradeStore's ListView
     */
    public class ListContentAdapter extends ArrayAdapter<String> {

        ArrayList<String> items;
        /**
         * Maps each first character to the lowest index of an item that starts with it.
         */
        HashMap<String, Integer> firstLetterIndex;
        /**
         * The distinct first characters, sorted. This stays null if the constructor's loop threw.
         */
        String sectionLetters[];
        /**
         * Width plus height in pixels, read when the adapter is constructed. It depends on
         * displayMetrics already being set.
         */
        float screenSizeSum = displayMetrics.widthPixels + displayMetrics.heightPixels;
        /**
         * Zero means not yet measured. The first inflated row sets it, and every later row reuses
         * it.
         */
        float baseTextSize = 0;
        /**
         * A single field shared by all rows. Each ad row that is built replaces it, so it only
         * refers to the newest AdChoicesView.
         */
        AdChoicesView adChoicesView = null;

        public ListContentAdapter(Context context, ArrayList<String> objects) {
            super(context, 0, objects);
            this.items = objects;
            try {
                firstLetterIndex = new HashMap<String, Integer>();
                // The loop walks backwards, so an earlier index overwrites a later one for the
                // same letter. For ["Addons","Apps","Bass"] this gives A→0 and B→2. An empty item
                // makes substring(0, 1) throw, and the catch then leaves sectionLetters unset.
                for (int index = objects.size() - 1; index >= 0; index--) {
                    String current = objects.get(index);
                    firstLetterIndex.put(current.substring(0, 1), index);
                }

                // get the map keys (sorted)
                Iterator<String> letterIterator = firstLetterIndex.keySet().iterator();
                ArrayList<String> letters = new ArrayList<String>();
                while (letterIterator.hasNext())
                    letters.add(letterIterator.next());
                Collections.sort(letters);
                sectionLetters = new String[letters.size()];
                letters.toArray(sectionLetters);

            } catch (Exception ex) {
                if (BoomServiceX.isLoggingEnabled)
                    ex.printStackTrace();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            try {

                // When the launch action contains "store", this branch builds the full store rows.
                // Any other action leads to the simpler plugin list in the else branch.
                if (launchIntent != null && launchIntent.getAction() != null && launchIntent.getAction().contains("store")) {
                    // Both ABI branches set the same display priority, so the thread that calls
                    // getView runs at that priority whatever the ABI.
                    if (Build.CPU_ABI.contains("armeabi-v6") || Build.CPU_ABI.equalsIgnoreCase("armeabi")) {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
                    } else {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
                    }

                    if (BoomServiceX.isLoggingEnabled)
                        BoomServiceX.BoomLogger.logWarning("Engine", "Getting list view content.", false, true);

                    String listItem = items.get(position);
                    LayoutInflater vi = (LayoutInflater) AppConfig.skinContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    // Layouts and ids are looked up by name in the skin package, so every skin
                    // must provide default_list_layout, txtListContents, txtExtras and divider2. A
                    // missing id makes the lookup return 0 and findViewById return null, and the
                    // catches below then hide the row.
                    view = vi.inflate(AppConfig.skinContext.getResources().getIdentifier("default_list_layout", "layout", AppConfig.skinPackageName), null);

                    TextView txt = (TextView) view.findViewById(AppConfig.skinContext.getResources()
                            .getIdentifier("txtListContents", "id", AppConfig.skinPackageName));
                    TextView txtButton = (TextView) view
                            .findViewById(AppConfig.skinContext.getResources()
                                    .getIdentifier("txtExtras", "id", AppConfig.skinPackageName));
                    View divider2 = view.findViewById(AppConfig.skinContext.getResources().getIdentifier("divider2", "id", AppConfig.skinPackageName));

                    // Runs only for the first row. It subtracts 4 dp (converted to px) from the
                    // layout's text size. At density 2.0, 4 * 2 + 0.5 = 8.5 and the cast gives 8
                    // px, so a 32 px text becomes a 24 px base.
                    if (baseTextSize == 0) {
                        float deltaPxSize = 4;
                        // Convert the dps to pixels, based on density scale
                        int pixels = (int) (deltaPxSize * displayMetrics.density + 0.5f);
                        baseTextSize = (txt.getTextSize() - pixels);
                    }

                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }

                    if (adChoicesView != null) {
                    }

                    // The extras text is hidden by default. Only a loaded ad row shows it again.
                    if (txtButton != null) {
                        txtButton.setVisibility(View.GONE);
                    }

                    // An empty item gets no content. Its divider is hidden in the else branch
                    // below.
                    if (listItem.length() > 0) {

                        try {
                            if (listItem.length() > 0) {
                                txt.setText(listItem); // Normal text view
                            }
                            // Rows whose text contains "Addons" become centered section headers.
                            // They use the shared headphone bitmap as background and white theme
                            // text.
                            if (listItem.equalsIgnoreCase("") || listItem.contains("Addons")) { // Placeholder in-between lists
                                {
                                    view.setBackgroundDrawable(new BitmapDrawable(
                                            ThemeImageRenderer.headphoneBitmap));
                                    divider2.setVisibility(View.GONE);
                                    txt.setGravity(Gravity.CENTER);
                                    txt.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
                                    txt.setTextColor(ThemeImageRenderer.getThemeTextWhiteColor(BoomServiceX.globalContext));
                                }
                            } else if (listItem.contains("native_ad")) { // ad view for list
                                // scale text view for all advert sections
                                txt.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
                                // The base size in px is divided by the density to get dp, then by
                                // 1.2, and the result is applied as sp. A 24 px base at density
                                // 2.0 gives 24 / 2 / 1.2 = 10 sp.
                                float divisor = 1.2f;
                                float newBaseTextSize = baseTextSize / displayMetrics.density / divisor;
                                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, newBaseTextSize);
                                txtButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, newBaseTextSize);
                                try {
                                    // The native ad fills this row only for the "Lite" edition, or
                                    // when advert test mode is on for a debug account. In every
                                    // other case the row keeps the text of its item.
                                    if (AppConfig.getEdition(context, AppConfig.prefs).equalsIgnoreCase("Lite") ||
                                            (AppConfig.prefs.getBoolean("enable_advert_test_mode", false) && MediaShare.isDebugAccount())) {
                                        // If the shared native ad has not loaded, the row is
                                        // hidden instead of showing an empty ad.
                                        if (MainUiHelper.nativeAd.isAdLoaded()) {
                                            String adTitle = MainUiHelper.nativeAd.getAdTitle();
                                            MainUiHelper.nativeAd.getAdIcon();
                                            MainUiHelper.nativeAd.getAdSocialContext();
                                            String adCallToAction = MainUiHelper.nativeAd.getAdCallToAction();
                                            MainUiHelper.nativeAd.getAdBody();
                                            txt.setText(adTitle);
                                            txtButton.setText(adCallToAction);
                                            txtButton.setTextColor(ThemeImageRenderer.getThemeTextColor(context));
                                            adChoicesView = new AdChoicesView(context, MainUiHelper.nativeAd, true);
                                            if (txtButton != null) {
                                                txtButton.setVisibility(View.VISIBLE);
                                            }
                                            if (adChoicesView != null) {
                                                adChoicesView.setVisibility(View.VISIBLE);
                                            }
                                            ((RelativeLayout) txtButton.getParent()).addView(adChoicesView);
                                            List<View> clickableViews = new ArrayList<View>();
                                            clickableViews.add(txt);
                                            clickableViews.add(txtButton);
                                            // The whole row is registered with the ad, and the
                                            // title and call-to-action are passed as its clickable
                                            // views.
                                            MainUiHelper.nativeAd.registerViewForInteraction(view, clickableViews);
                                            BoomServiceX.BoomLogger.logInfo("Preferences Receiver", "Advert added to Upgrade Store ListView", false, true);
                                        } else if (view != null) {
                                            view.setVisibility(View.GONE);
                                        }
                                        if (adChoicesView != null) {
                                            adChoicesView.setVisibility(View.VISIBLE);
                                        }
                                    }


                                } catch (Exception e) {
                                    if (view != null) {
                                        view.setVisibility(View.GONE);
                                    }
                                    e.printStackTrace();
                                }
                            } else if (listItem.contains("BoomCap")) {
                            } else if (listItem.contains("Earn Points")) { //Wildcard text view for buttons
                                {
                                    view.setBackgroundDrawable(new BitmapDrawable(
                                            ThemeImageRenderer.headphoneBitmap));
                                    divider2.setVisibility(View.GONE);
                                    txt.setGravity(Gravity.CENTER);
                                    txt.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
                                    txt.setTextColor(ThemeImageRenderer.getThemeTextWhiteColor(BoomServiceX.globalContext));
                                }
                            } else if (listItem.contains("points")) {
                                {
                                    view.setBackgroundDrawable(new BitmapDrawable(
                                            ThemeImageRenderer.headphoneBitmap));
                                    divider2.setVisibility(View.GONE);
                                    LinearLayout rowLayout = null, inner = null, starLayout = null;
                                    TextView pointsText = null, twoStarText = null,
                                            threeStarText = null, fiveStarText = null;
                                    RatingBar stars = null;

                                    rowLayout = new LinearLayout(context);
                                    inner = new LinearLayout(context);

                                    starLayout = new LinearLayout(context);
                                    pointsText = new TextView(context);
                                    twoStarText = new TextView(context);
                                    fiveStarText = new TextView(context);
                                    threeStarText = new TextView(context);

                                    stars = new RatingBar(context, null, android.R.attr.ratingBarStyleIndicator);
                                    stars.setTag("pointStars");

                                    // The tally and the star progress below both read the same
                                    // stored point value through FFmpegPlayer.getPoint.
                                    pointsText.setText("Points Tally: " + FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences));

                                    // The landscape layout has room for a longer label on the
                                    // 3-star line. The other two labels are the same in both
                                    // orientations.
                                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        twoStarText.setText("2 Stars = Ultra Equalizer");
                                        threeStarText.setText("3 Stars = Ultra DSP (Bass, Treble, Crossfade, Pitch)");
                                        fiveStarText.setText("5 Stars = Stereo Effects");
                                    } else {
                                        twoStarText.setText("2 Stars = Ultra Equalizer");
                                        threeStarText.setText("3 Stars = Ultra Bass etc");
                                        fiveStarText.setText("5 Stars = Stereo Effects");
                                    }
                                    pointsText.setTextColor(ThemeImageRenderer.getThemeTextWhiteColor(BoomServiceX.globalContext));
                                    twoStarText.setTextColor(ThemeImageRenderer.getThemeTextWhiteColor(BoomServiceX.globalContext));
                                    threeStarText.setTextColor(ThemeImageRenderer.getThemeTextWhiteColor(BoomServiceX.globalContext));
                                    fiveStarText.setTextColor(ThemeImageRenderer.getThemeTextWhiteColor(BoomServiceX.globalContext));

                                    // With a max of 10000 and 5 stars, each star stands for 2000
                                    // points. A tally of 4500 shows 2.25 stars.
                                    stars.setMax(10000);
                                    stars.setProgress(FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences));
                                    stars.setNumStars(5);

                                    float deltaPxSize = 4;
                                    // Convert the dps to pixels, based on density scale
                                    int pixels = (int) (deltaPxSize * displayMetrics.density + 0.5f);
                                    LinearLayout.LayoutParams innerLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                    starLayout.addView(twoStarText, innerLayout);
                                    starLayout.addView(threeStarText, innerLayout);
                                    starLayout.addView(fiveStarText, innerLayout);

                                    // The row is 59 dp tall, rounded to the nearest px. At density
                                    // 3.0, 59 * 3 + 0.5 = 177.5, which gives 177 px.
                                    int height = (int) (59 * displayMetrics.density + 0.5f);
                                    ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                                    LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                    textLayout.gravity = Gravity.CENTER;
                                    try {
                                        if (layout instanceof LinearLayout.LayoutParams) {
                                            ((LinearLayout.LayoutParams) layout).gravity = Gravity.CENTER;
                                        } else if (layout instanceof FrameLayout.LayoutParams) {
                                            ((FrameLayout.LayoutParams) layout).gravity = Gravity.CENTER;
                                        } else if (layout instanceof RelativeLayout.LayoutParams) {
                                            ((RelativeLayout.LayoutParams) layout).addRule(RelativeLayout.CENTER_IN_PARENT);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    rowLayout.setLayoutParams(layout);
                                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                                    inner.setOrientation(LinearLayout.VERTICAL);
                                    starLayout.setOrientation(LinearLayout.VERTICAL);

                                    inner.addView(pointsText, textLayout);
                                    inner.addView(stars, textLayout);
                                    // Saved so that onActivityResult can move the stars after it
                                    // awards points, without rebuilding the list.
                                    pointsMeter = stars;
                                    rowLayout.addView(starLayout, textLayout);
                                    rowLayout.addView(inner, textLayout);
                                    int paddingSize = 4;
                                    // The 4 dp side padding is truncated rather than rounded. At
                                    // density 1.5 it becomes 6 px.
                                    paddingSize = (int) (paddingSize * displayMetrics.density);
                                    rowLayout.setPadding(paddingSize, 0, paddingSize, 0);
                                    ((ViewGroup) txt.getParent()).addView(rowLayout);
                                    txt.setVisibility(View.GONE);
                                }
                            } else // Background grid view items
                            {
                                float divisor = 1.2f;
                                float newBaseTextSize = baseTextSize / displayMetrics.density / divisor;
                                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, newBaseTextSize);
                                if (listItem.contains("Invite")) {
                                    if (listItem.contains("WhatsApp")) {
                                        // The check mark appears once the WhatsApp invite counter
                                        // reaches 50. onActivityResult raises this counter on
                                        // every return from an invite, whether it succeeded or
                                        // not.
                                        if (AppConfig.prefs.getInt("pts_WhatsAppShareLimit", 0) >= 50) {
                                            txt.setText(txt.getText() + " \u2713");
                                        }
                                    } else if (listItem.contains("Facebook") && AppConfig.prefs.getInt("pts_FacebookInviteLimit", 0) >= 20) {
                                        txt.setText(txt.getText() + " \u2713");
                                    }
                                } else if (listItem.contains("Share")) {
                                    if (listItem.contains("Page")) {
                                        // Page shares are marked at 10 and Instagram video shares
                                        // at 1. Any other "Share" row uses the Facebook video
                                        // counter, which is marked at 2.
                                        if (AppConfig.prefs.getInt("pts_FBShareCountLimit", 0) >= 10) {
                                            txt.setText(txt.getText() + " \u2713");
                                        }
                                    } else if (listItem.contains("Insta")) {
                                        if (AppConfig.prefs.getInt("pts_InstaVideoShareLimit", 0) >= 1) {
                                            txt.setText(txt.getText() + " \u2713");
                                        }
                                    } else if (AppConfig.prefs.getInt("pts_FacebookVideoLimit", 0) >= 2) {
                                        txt.setText(txt.getText() + " \u2713");
                                    }
                                } else if (listItem.contains("Like")) {
                                    // "Like" rows use boolean flags in mObsPreferences instead of
                                    // counters.
                                    if (listItem.contains("Like us")) {
                                        if (BoomServiceX.mObsPreferences.getBoolean("Action_FaceBookPageLike", false)) {
                                            txt.setText(txt.getText() + " \u2713");
                                        }
                                    } else if (BoomServiceX.mObsPreferences.getBoolean("Action_PartnerPageLike", false)) {
                                        txt.setText(txt.getText() + " \u2713");
                                    }
                                } else if (listItem.contains("View")) {

                                } else if (listItem.contains("App")) {
                                    // "App" rows are told apart only by their position from the
                                    // end of the list. For a 20-item list, index 19 checks
                                    // Action_App_SpeakerBox, 17 checks Action_App_BoomCap and 18
                                    // checks Action_App_ComboLock. Reordering the tail of the list
                                    // changes which flag each row shows.
                                    if (position == (items.size() - 1)) {
                                        if (BoomServiceX.mObsPreferences.getBoolean("Action_App_SpeakerBox", false)) {
                                            txt.setText(txt.getText() + " \u2713");
                                        }
                                    } else if (position == (items.size() - 3)) {
                                        if (BoomServiceX.mObsPreferences.getBoolean("Action_App_BoomCap", false)) {
                                            txt.setText(txt.getText() + " \u2713");
                                        }
                                    } else if (position == (items.size() - 2)) {
                                        if (BoomServiceX.mObsPreferences.getBoolean("Action_App_ComboLock", false)) {
                                            txt.setText(txt.getText() + " \u2713");
                                        }
                                    }
                                }

                            }// End background grid

                            // A store row returns here. The return at the end of the method is
                            // used only when an exception skipped this line.
                            return view;

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        divider2.setVisibility(View.GONE);
                    }

                    return view;
                } else {
                    // Plugin-list mode. It only styles header rows and sets text: there are no
                    // ads, points or check marks.
                    if (Build.CPU_ABI.contains("armeabi-v6") || Build.CPU_ABI.equalsIgnoreCase("armeabi")) {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
                    } else {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
                    }

                    if (BoomServiceX.isLoggingEnabled)
                        BoomServiceX.BoomLogger.logWarning("Engine", "Getting list view content.", false, true);

                    String listItem = items.get(position);
                    LayoutInflater vi = (LayoutInflater) AppConfig.skinContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    view = vi.inflate(AppConfig.skinContext.getResources().getIdentifier("default_list_layout", "layout", AppConfig.skinPackageName), null);

                    TextView txt = (TextView) view.findViewById(AppConfig.skinContext.getResources()
                            .getIdentifier("txtListContents", "id", AppConfig.skinPackageName));
                    View divider2 = view.findViewById(AppConfig.skinContext.getResources().getIdentifier("divider2", "id", AppConfig.skinPackageName));

                    if (listItem.length() > 0) {

                        try {
                            // Rows containing "Plugins" and the exact "Installed UpgradeStore" row
                            // get the skin's blue_gradients drawable and centered text.
                            if (listItem.equalsIgnoreCase("")
                                    || listItem.contains("Plugins")) // Placeholder in-between lists
                            {
                                {
                                    view.setBackgroundDrawable(AppConfig.skinContext.getResources()
                                            .getDrawable(AppConfig.skinContext.getResources()
                                                    .getIdentifier("blue_gradients", "drawable", AppConfig.skinPackageName)));
                                    divider2.setVisibility(View.GONE);
                                    txt.setGravity(Gravity.CENTER);
                                    txt.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
                                }
                            } else if (listItem.equalsIgnoreCase("Installed UpgradeStore")) {
                                {
                                    view.setBackgroundDrawable(AppConfig.skinContext.getResources()
                                            .getDrawable(AppConfig.skinContext.getResources()
                                                    .getIdentifier("blue_gradients", "drawable", AppConfig.skinPackageName)));
                                    divider2.setVisibility(View.GONE);
                                    txt.setGravity(Gravity.CENTER);
                                    txt.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        divider2.setVisibility(View.GONE);
                    }
                    // The text is set after styling, and only for items that are not empty.
                    if (listItem.length() > 0) {
                        txt.setText(listItem);
                    }
                }
            } catch (RuntimeException exception) {
                exception.printStackTrace();
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                BoomServiceX.displayStackTraceInformation();
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                ex.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Every returned result first goes through the interstitial counter, before the request code
     * is checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            try {
                // The first four results only raise AdShowCounter. From the fifth on, an
                // interstitial is attempted, and the counter goes back to 0 only if
                // showFacebookInterstitial reports it was shown. In advert test mode on a debug
                // account the counting is skipped, so an interstitial is attempted every time.
                if (AppConfig.prefs.getInt("AdShowCounter", 0) < 4 && !(AppConfig.prefs.getBoolean("enable_advert_test_mode", false) && MediaShare.isDebugAccount())) {
                    AppConfig.prefs.edit().putInt("AdShowCounter", AppConfig.prefs.getInt("AdShowCounter", 0) + 1).commit();
                } else {
                    try {
                        if (MainUiHelper.showFacebookInterstitial(false, false, false, false, true, true, context)) {
                            AppConfig.prefs.edit().putInt("AdShowCounter", 0).commit();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The invite result does not depend on resultCode or data.
            if (requestCode == inviteRequestCode) {
                // Math.random() is in [0, 1), so 1 + 5 * r falls in [1, 6) and the cast gives 1 to
                // 5. A value other than 1 passes in 4 of 5 cases.
                int willSucceed = (int) (1 + (5 * Math.random()));
                // Success also requires ShownBluff to be set already, so the first invite always
                // takes the failure branch, which sets it. After that, about one invite in five
                // still fails.
                if (willSucceed != 1 && AppConfig.prefs.getBoolean("ShownBluff", false)) {
                    pointsEarned = 80;
                    Dialog createSuccess = MainUiHelper.createMessageDialog("Invitation Successful", "Please note that you can earn an extra 500 points for each friend that installs our App.", context);
                    Button btnOK = (Button) createSuccess.findViewById(AppConfig.skinContext.getResources().getIdentifier("btnOK", "id", AppConfig.skinPackageName));
                    // On success pointsEarned is set to 80 and the dialog's OK button gets
                    // AwardPointsClickListener for this activity. Points are not added here.
                    btnOK.setOnClickListener(new AwardPointsClickListener(UpgradeStore.this, createSuccess));
                    createSuccess.show();
                    LinearLayout outerLayout = (LinearLayout) createSuccess.findViewById(AppConfig.skinContext.getResources().getIdentifier("dialogParent", "id", AppConfig.skinPackageName));
                    outerLayout.startAnimation(AnimationUtils.loadAnimation(BoomServiceX.globalContext, R.anim.contextmenu_anim));
                } else {
                    AppConfig.prefs.edit().putBoolean("ShownBluff", true).commit();
                    Dialog noTransaction = MainUiHelper.createMessageDialog("Opps! something went wrong", "Please try again by inviting a different friend.", context);
                    Button btnOK = (Button) noTransaction.findViewById(AppConfig.skinContext.getResources().getIdentifier("btnOK", "id", AppConfig.skinPackageName));
                    btnOK.setOnClickListener(new StoreDialogDismissListener(UpgradeStore.this, noTransaction));
                    noTransaction.show();
                    LinearLayout outerLayout = (LinearLayout) noTransaction.findViewById(AppConfig.skinContext.getResources().getIdentifier("dialogParent", "id", AppConfig.skinPackageName));
                    outerLayout.startAnimation(AnimationUtils.loadAnimation(BoomServiceX.globalContext, R.anim.contextmenu_anim));
                    // -1 marks the failed invite for any code that reads pointsEarned later.
                    pointsEarned = -1;
                }
                // The WhatsApp counter goes up after every invite return, whichever branch ran.
                AppConfig.prefs.edit().putInt("pts_WhatsAppShareLimit", AppConfig.prefs.getInt("pts_WhatsAppShareLimit", 0) + 1).commit();
            } else if (requestCode == instaShareRequestCode) {

                {
                    // A fixed 800 points is added to the stored total, without a check on
                    // resultCode. A total of 1200 becomes 2000, which the meter shows as one star.
                    pointsEarned = 800;

                    if (pointsEarned > 0) {
                        FFmpegPlayer.putPoint(BoomServiceX.mObsPreferences, pointsEarned + FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences));
                        MainUiHelper.postUiMessage(handler, "You have gained " + pointsEarned + " points", false);
                        if (pointsMeter != null) {
                            pointsMeter.setProgress(FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences));
                        }
                    } else if (pointsEarned == 0) {
                        MainUiHelper.postUiMessage(handler, "You have already completed this action (Sharing a video to Instagram). No points earned!", false);
                    }

                    // This counter drives the Instagram check mark in getView, which appears from
                    // 1.
                    AppConfig.prefs.edit().putInt("pts_InstaVideoShareLimit", AppConfig.prefs.getInt("pts_InstaVideoShareLimit", 0) + 1).commit();
                }
            } else if (requestCode == facebookShareRequestCode) {

                {
                    // A fixed 400 points, added the same way as for Instagram.
                    pointsEarned = 400;

                    if (pointsEarned > 0) {
                        FFmpegPlayer.putPoint(BoomServiceX.mObsPreferences, pointsEarned + FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences));
                        MainUiHelper.postUiMessage(handler, "You have gained " + pointsEarned + " points", false);
                        if (pointsMeter != null) {
                            pointsMeter.setProgress(FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences));
                        }
                    } else if (pointsEarned == 0) {
                        MainUiHelper.postUiMessage(handler, "You have already completed this action (Sharing a video to Facebook). No points earned!", false);
                    }

                    // The Facebook video check mark in getView appears once this counter reaches
                    // 2.
                    AppConfig.prefs.edit().putInt("pts_FacebookVideoLimit", AppConfig.prefs.getInt("pts_FacebookVideoLimit", 0) + 1).commit();
                }
            } else if (requestCode == pendingRequestCode) {
                try {
                    // Interrupts the shared loader thread. A null thread or a failure is caught.
                    AppState.loaderThread.interrupt();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (requestCode == listRefreshCode) {
                try {
                    ((ListContentAdapter) listView.getAdapter()).notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (requestCode == installReferrerRequestCode) {
                // Sends the stored referrer as a broadcast, then posts ProgressUpdateRunnable 2.5
                // seconds later on the shared UI handler.
                Intent callInHomeIntent = new Intent("dorroLor.beatbox.media.flash.INSTALL_REFERRER");
                callInHomeIntent.putExtra("referrer", referrer);
                context.sendBroadcast(callInHomeIntent);

                MainUiHelper.uiHandler.postDelayed(new ProgressUpdateRunnable(UpgradeStore.this), 2500);
            } else {
                // Results not handled above go to the Facebook SDK. onCreate must already have
                // created callbackManager.
                MainUiHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by Calligraphy so that inflated views can use its custom
        // fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        try {
            // Figure out layout details
            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            try {
                // The SDK is initialized before the CallbackManager is created. Any failure is
                // only logged and does not stop onCreate.
                FacebookSdk.sdkInitialize(UpgradeStore.this.getApplicationContext());
                MainUiHelper.callbackManager = CallbackManager.Factory.create();
                try {
                    ((BoomApplication) getApplication()).getTracker(BoomApplication.TrackerType.APP_TRACKER);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (RuntimeException rexp) {
                rexp.printStackTrace();
            } catch (Exception exp) {
                exp.printStackTrace();
            }


            try {
                // The native ad starts loading here. getView later shows it only if isAdLoaded()
                // is true by the time the row is built.
                MainUiHelper.loadNativeAd(UpgradeStore.this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                MainUiHelper.showMoPubInterstitial(UpgradeStore.this, true, false, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            BoomServiceX.isUiActivity_Visible = true;
            launchIntent = getIntent();
            context = UpgradeStore.this;
            // Loads default shared preferences if no earlier screen has set AppConfig.prefs.
            // Everything below reads from it.
            if (AppConfig.prefs == null) {
                AppConfig.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            }
            // Here we load skin resources (this effectively replaces the normal Context with a skin Context)
            if (AppConfig.prefs.getString("AppSkin", "Default").equalsIgnoreCase("Default")) {
                AppConfig.skinContext = UpgradeStore.this;
                AppConfig.skinPackageName = UpgradeStore.this.getPackageName();
            } else {
                try {
                    // An existing skin context is kept, so a package context is created only when
                    // none has been set yet.
                    if (AppConfig.skinContext == null) {
                        AppConfig.skinContext = UpgradeStore.this.createPackageContext(AppConfig.prefs.getString("AppSkin", "Default"), Context.CONTEXT_IGNORE_SECURITY);
                    }
                    AppConfig.skinPackageName = AppConfig.prefs.getString("AppSkin", "Default");
                    AppConfig.skinPackageName = AppConfig.prefs.getString("AppSkin", "Default");
                } catch (Exception e) {
                    e.printStackTrace();
                    AppConfig.skinContext = UpgradeStore.this;
                    AppConfig.skinPackageName = UpgradeStore.this.getPackageName();
                    AppConfig.skinPackageName = UpgradeStore.this.getPackageName();
                }
            }

            LayoutInflater vi = (LayoutInflater) AppConfig.skinContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate the skinnable layout
            View view = vi.inflate(AppConfig.skinContext.getResources().getLayout(AppConfig.skinContext.getResources().getIdentifier("skins_list", "layout", AppConfig.skinPackageName)), null);
            setContentView(view);

            view.setBackgroundResource(AppConfig.skinContext.getResources()
                    .getIdentifier("actionbar_item_bg", "drawable", AppConfig.skinPackageName));
            ((ViewGroup) view).getChildAt(0).setVisibility(View.GONE);

            getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            View actionBarView = vi.inflate(AppConfig.skinContext.getResources().getLayout(
                    AppConfig.skinContext.getResources().getIdentifier("action_bar", "layout", AppConfig.skinPackageName)),
                    null);

            LinearLayout linActionLayout = (LinearLayout) actionBarView.findViewById(AppConfig.skinContext.getResources().getIdentifier("linActionBarBG", "id", AppConfig.skinPackageName));
            TextView textView = (TextView) actionBarView.findViewById(AppConfig.skinContext.getResources().getIdentifier("txtActionBarTitle", "id", AppConfig.skinPackageName));
            TextView textEdition = (TextView) actionBarView.findViewById(AppConfig.skinContext.getResources().getIdentifier("txtActionBarInfo", "id", AppConfig.skinPackageName));
            ImageView imagLogo = (ImageView) actionBarView.findViewById(AppConfig.skinContext.getResources().getIdentifier("logo", "id", AppConfig.skinPackageName));
            ImageView imagBackIndicator = (ImageView) actionBarView.findViewById(AppConfig.skinContext.getResources().getIdentifier("imagBackIndicator", "id", AppConfig.skinPackageName));
            // Measuring with unspecified size gives the action bar a measured height. The SVG
            // action bar bitmap below is rendered at that height.
            actionBarView.measure(0, 0);
            ActionBar.LayoutParams scrlp = new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getActionBar().setCustomView(actionBarView, scrlp);

            // The title depends on the same launch-action test as getView.
            if (launchIntent != null && launchIntent.getAction() != null && launchIntent.getAction().contains("store")) {
                textView.setText("The Upgrade Store");
            } else {
                textView.setText("Addons & UpgradeStore");
            }
            textView.setTypeface(MediaShare.getTypeface(AppConfig.skinContext, 0));

            try {


                // Rendered bitmaps are cached in static fields of ThemeImageRenderer, so they are
                // drawn only once and then reused. The background is sized to this screen's width
                // and the action bar to the global width.
                if (ThemeImageRenderer.grainBitmap == null) {
                    ThemeImageRenderer.grainBitmap = ThemeImageRenderer.renderSkinnableBackground(getApplicationContext(), "drawables/generic_background.svg", "skinnable_bg", this.getResources().getDisplayMetrics().widthPixels, 0, false);
                }
                getActionBar().setBackgroundDrawable(new BitmapDrawable(ThemeImageRenderer.grainBitmap));
                if (ThemeImageRenderer.thumbBitmap == null) {
                    ThemeImageRenderer.thumbBitmap = ThemeImageRenderer.renderSvgBackgroundBitmap(getApplicationContext(), "drawables/action_bar.svg", "SVGID_1_", BoomServiceX.globalMetrics.widthPixels, actionBarView.getMeasuredHeight(), false);
                }
                linActionLayout.setBackgroundDrawable(new BitmapDrawable(ThemeImageRenderer.thumbBitmap));
                textView.setTextColor(ThemeImageRenderer.getThemeTextWhiteColor(BoomServiceX.globalContext));
                textEdition.setTextColor(ThemeImageRenderer.getThemeTextWhiteColor(BoomServiceX.globalContext));

                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                int textSize = getResources().getDimensionPixelSize(
                        R.dimen.abc_action_button_min_height_material);
                float textSizeWidth = getResources().getDimensionPixelSize(
                        R.dimen.abc_action_button_min_width_material);
                // The back indicator is an icon glyph decoded to a bitmap, sized to the material
                // action button's minimum width and height.
                imagBackIndicator.setImageBitmap(ThemeImageRenderer
                        .decodeIconBitmap(getApplicationContext(), getString(R.string.ftel_icon_left_open_big),
                                "ftel_icon_left_open_big", decodeOptions, false, true,
                                textSizeWidth, textSize, false, false));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The logo acts as the tap target and gets a FinishActivityClickListener for this
            // activity.
            imagLogo.setOnClickListener(new FinishActivityClickListener(UpgradeStore.this));

            if (launchIntent != null && launchIntent.getAction() != null && launchIntent.getAction().contains("store")) {
                // The loader thread gets the root view and starts only in store mode. Other launch
                // actions get no list load from here.
                Thread launcherThread = new AddonListLoaderThread(UpgradeStore.this, view);
                launcherThread.start();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ListView listView;

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch to
            // keep a native-library failure from ending onResume.
            BoomServiceX.sendIt();
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        BoomServiceX.isUiActivity_Visible = true;
        try {
            // Each tip is keyed by a preference name passed to showTipOnce, which also receives
            // prefs. The second tip is tried even if the first one throws.
            MainUiHelper.showTipOnce("Welcome to the Upgrade Store\n\nHere you can purchase upgrades or earn points to unlock various features in Equalizer Ultra\u2122.\n\nIn regards to unlocking features with earned points, please note that we reserve the right to change or even stop this points scheme at anytime without notice.\n\nPlease also note that if you uninstall Equalizer Ultra\u2122 or clear its data cache, any points you have earned will also be discarded.", "hide_in_app_tips", context, AppConfig.prefs, true);
            try {
                MainUiHelper.showTipOnce("There are a total of 10000 points (5 stars) to be earned within the Points Scheme, which you can use to unlock several features within Equalizer Ultra\u2122 for free. Please review the tips below.\n\n\u2605\u2605 - Fully unlocks Ultra Equalizer Mode.\n\n\u2605\u2605\u2605 - Fully unlocks additional Ultra Mode features such as Ultra Bass, Ultra Treble.\n\n\u2605\u2605\u2605\u2605\u2605 - Hitting 5 Stars allows you to enjoy 3D Stereo Effects.\n", "hide_points_scheme_tips", context, AppConfig.prefs, true);
            } catch (Exception et) {
                et.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            // The finally block makes sure the screen-view event is logged, even if showing a tip
            // failed.
            try {
                ((BoomApplication) getApplication()).appEventsLogger.
                        logEvent("Activity Viewed: " + getClass().getSimpleName());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Paired with reportActivityStop in onStop.
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // Cleared here and set again in onCreate and onResume, so the shared flag tracks
            // whether this screen is visible.
            BoomServiceX.isUiActivity_Visible = false;
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        } catch (Exception e) {
            if (BoomServiceX.isLoggingEnabled)
                e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            finish();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Any failure here is caught, so super.onDestroy always runs.
            adAdapter.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
        // These references are cleared after destruction. A late getView call then takes the
        // plugin-list branch, and code that uses context would get null.
        context = null;
        launchIntent = null;
    }
}
