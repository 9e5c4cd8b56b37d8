/*
 * Shows the same themed toast as SafeToastRunnable, but first wraps the text in a SpannableString.
 * The string carries a relative size span of 1.0 and a foreground color span in the theme's white,
 * both over the whole message. That styled string goes to makeText and to the custom view's
 * TextView.
 */
package dorroLor.beatbox.media.flash;

import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroLor.global.effects.AppConfig;
import com.dorroLor.global.effects.BoomServiceX;
import com.dorroLor.global.effects.R;

final class ToastRunnable
  implements Runnable
{
  final String message;
  final boolean shortToast;

  ToastRunnable(String message, boolean shortToast)
  {
    this.message = message;
    this.shortToast = shortToast;
  }
  
  public void run()
  {
    try
    {
      // toast stays null if makeText throws; setView then throws a NullPointerException, which the
      // RuntimeException handler catches, so no toast is shown.
      Toast toast = null;
      int textColor = ThemeImageRenderer.getThemeTextWhiteColor(AppConfig.skinContext);
      SpannableString styledMessage = new SpannableString(this.message);
      // Both spans run from 0 to the full length with flags 0; a relative size of 1.0 leaves the
      // text size unchanged.
      styledMessage.setSpan(new RelativeSizeSpan(1.0F), 0, styledMessage.length(), 0);
      styledMessage.setSpan(new ForegroundColorSpan(textColor), 0, styledMessage.length(), 0);
      try
      {
        if (!this.shortToast)
        {
          toast = Toast.makeText(AppConfig.skinContext, styledMessage, Toast.LENGTH_LONG);
          // makeText has already set this duration, and setDuration sets the same value again.
          toast.setDuration(Toast.LENGTH_LONG);
        }
        else
        {
          toast = Toast.makeText(AppConfig.skinContext, styledMessage, Toast.LENGTH_SHORT);
          toast.setDuration(Toast.LENGTH_SHORT);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      View view = ((LayoutInflater)AppConfig.skinContext.getSystemService("layout_inflater")).inflate(AppConfig.skinContext.getResources().getLayout(AppConfig.skinContext.getResources().getIdentifier("toast_view", "layout", AppConfig.skinPackageName)), null);
      TextView messageView = (TextView)view.findViewById(AppConfig.skinContext.getResources().getIdentifier("txtToastMessage", "id", AppConfig.skinPackageName));
      // Messages over 35 characters are aligned top-left with gravity 51 (TOP 48 plus LEFT 3); a
      // 36-character message qualifies, a 35-character one keeps the layout's gravity.
      if (this.message.length() > 35) {
        messageView.setGravity(51);
      }
      messageView.setText(styledMessage);
      try
      {
        if (ThemeImageRenderer.thumbBitmap == null) {
          // The bitmap is built only while the shared cache is empty; a 720 px wide screen gives a
          // 504 px wide background.
          ThemeImageRenderer.thumbBitmap = ThemeImageRenderer.renderSvgBackgroundBitmap(AppConfig.skinContext.getApplicationContext(), "drawables/action_bar.svg", "SVGID_1_", (int)(BoomServiceX.globalMetrics.widthPixels * 0.7F), AppConfig.skinContext.getResources().getDimensionPixelSize(R.dimen.media_info_display_height), false);
        }
        messageView.setBackgroundDrawable(new BitmapDrawable(ThemeImageRenderer.thumbBitmap));
        // The ForegroundColorSpan still colors the spanned message text, overriding this
        // view-level color for the message itself.
        messageView.setTextColor(ThemeImageRenderer.getThemeTextWhiteColor(BoomServiceX.globalContext));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      toast.setView(view);
      toast.show();
    }
    catch (RuntimeException e)
    {
      // Stack traces are printed only while BoomServiceX logging is disabled.
      if (!BoomServiceX.isLoggingEnabled) {
        e.printStackTrace();
      }
    }
    catch (Exception e)
    {
      if (!BoomServiceX.isLoggingEnabled) {
        e.printStackTrace();
      }
    }
  }
}
