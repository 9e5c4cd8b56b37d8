/*
 * Handles the send button of a feedback dialog. With an option chosen, it sends a Google Analytics
 * event whose action is the option text and whose label is the typed text. It then thanks the
 * user, clears the "first_app_quit" flag, shows the ad template dialog and dismisses this one.
 * With no option chosen, it counts presses in "quit_counter" and, after enough of them, closes the
 * dialog the same way without sending anything.
 */
package dorroLor.beatbox.media.flash;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.dorroLor.global.effects.AppConfig;
import com.dorroLor.global.effects.Preferences;

final class FeedbackSendClickListener implements View.OnClickListener
{

    final RadioGroup group;
    final TextView feedbackText;
    /**
     * Must be a Preferences activity whose application is a BoomApplication; otherwise the cast
     * throws and nothing is sent, yet the finally block still closes the dialog.
     */
    final Context context;
    final Dialog dialog;

    FeedbackSendClickListener(final RadioGroup group,final TextView feedbackText, final Context context,final Dialog dialog)
    {
        this.group=group;
        this.feedbackText=feedbackText;
        this.context=context;
        this.dialog=dialog;
    }

    @Override
    public void onClick(final View v)
    {
        try {
            int chosenRadioButtonId = group.getCheckedRadioButtonId();
            View rv = group.findViewById(chosenRadioButtonId);
            // With nothing checked the id is -1, the lookup finds no child, and indexOfChild
            // returns -1, which sends control to the else branch.
            int selectedIndex = group.indexOfChild(rv);

            if (selectedIndex >= 0) {
                try {
                    CharSequence title = ((RadioButton) group.getChildAt(selectedIndex)).getText();

                    // Stays empty if reading the text fails, so the event is still sent, with an
                    // empty label.
                    String feedback = "";

                    try {
                        feedback = feedbackText.getText().toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Sending Google Analytics
                            ((BoomApplication) ((Preferences) context).getApplication()).getTracker(
                                    BoomApplication.TrackerType.APP_TRACKER)
                                    .send(new HitBuilders.EventBuilder()

                                    .setCategory("User Feedback")
                                    .setAction(title.toString())
                                    .setLabel(feedback)
                                    .build());

                    MainUiHelper.postUiMessage(MainUiHelper.uiHandler, "Thank You for your Feedback :)", false);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // Set flag so as not to display the dialog again
                    AppConfig.prefs.edit().putBoolean("first_app_quit", false).apply();

                    // These run in finally, so even when sending fails the flag is cleared, the ad
                    // dialog is shown and this dialog closes.
                    MainUiHelper.showAdTemplateDialog(context,true);
                    dialog.dismiss();
                }
            } else {
                // Defaults to 1 on first use. Trace from the default: presses read 1, 2 and 3 and
                // only prompt. The fourth press reads 4, passes the check and closes the dialog.
                int quitCount = AppConfig.prefs.getInt("quit_counter",1);
                if(quitCount>3)
                {
                    MainUiHelper.postUiMessage(MainUiHelper.uiHandler, "Feedback would have been nice but thank you for nonetheless.", false);
                    // Set flag so as not to display the dialog again
                    AppConfig.prefs.edit().putBoolean("first_app_quit", false).apply();

                    MainUiHelper.showAdTemplateDialog(context,true);
                    dialog.dismiss();

                }
                else
                    MainUiHelper.postUiMessage(MainUiHelper.uiHandler, "Please select an option.", false);

                // Stores one more than was read, on every press with nothing selected, including
                // the one that closes the dialog; the selected path never resets it.
                AppConfig.prefs.edit().putInt("quit_counter", ++quitCount).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
