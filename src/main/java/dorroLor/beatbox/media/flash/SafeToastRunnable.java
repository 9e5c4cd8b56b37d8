/*
 * Shows a toast whose view is inflated from the skin package's toast_view layout, with the themed
 * action-bar SVG as the text background and the theme's white text color. The flag chooses
 * LENGTH_SHORT or LENGTH_LONG. The rendered background is cached in ThemeImageRenderer.thumbBitmap
 * and shared with ToastRunnable, so it is drawn only when that cache is empty.
 */
package dorroLor.beatbox.media.flash;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroLor.global.effects.AppConfig;
import com.dorroLor.global.effects.BoomServiceX;
import com.dorroLor.global.effects.R;

final class SafeToastRunnable
  implements Runnable
{
  final boolean shortToast;
  final String message;

  SafeToastRunnable(boolean shortToast, String message)
  {
    this.shortToast = shortToast;
    this.message = message;
  }
  
  public void run()
  {
    try
    {
      Toast toast;
      try
      {
        if (!this.shortToast) {
          toast = Toast.makeText(AppConfig.skinContext, this.message, Toast.LENGTH_LONG);
        } else {
          toast = Toast.makeText(AppConfig.skinContext, this.message, Toast.LENGTH_SHORT);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // With toast left null, the later setView throws; the handler below catches it, so nothing
        // is shown.
        toast = null;
      }
      View view = ((LayoutInflater)AppConfig.skinContext.getSystemService("layout_inflater")).inflate(AppConfig.skinContext.getResources().getLayout(AppConfig.skinContext.getResources().getIdentifier("toast_view", "layout", AppConfig.skinPackageName)), null);
      TextView messageView = (TextView)view.findViewById(AppConfig.skinContext.getResources().getIdentifier("txtToastMessage", "id", AppConfig.skinPackageName));
      // Messages longer than 35 characters are aligned top-left, since gravity 51 is Gravity.TOP
      // (48) plus Gravity.LEFT (3); a 36-character message qualifies, a 35-character one keeps the
      // layout's gravity.
      if (this.message.length() > 35) {
        messageView.setGravity(51);
      }
      messageView.setText(this.message);
      try
      {
        if (ThemeImageRenderer.thumbBitmap == null) {
          // The width is 70 percent of the screen, so a 1080 px wide display gives a 756 px wide
          // bitmap; the height comes from media_info_display_height.
          ThemeImageRenderer.thumbBitmap = ThemeImageRenderer.renderSvgBackgroundBitmap(AppConfig.skinContext.getApplicationContext(), "drawables/action_bar.svg", "SVGID_1_", (int)(BoomServiceX.globalMetrics.widthPixels * 0.7F), AppConfig.skinContext.getResources().getDimensionPixelSize(R.dimen.media_info_display_height), false);
        }
        messageView.setBackgroundDrawable(new BitmapDrawable(ThemeImageRenderer.thumbBitmap));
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
