// Stand-in for appcompat's ActionBar (renamed): hands on to the framework's ActionBar.
package appcompat;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;

public class CompatActionBar {
    public static class FullWidthLayoutParams extends ActionBar.LayoutParams {
        public FullWidthLayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private final ActionBar bar;

    public CompatActionBar(ActionBar bar) {
        this.bar = bar;
    }

    public boolean isShowing() {
        return bar.isShowing();
    }

    public void show() {
        bar.show();
    }

    public void hide() {
        bar.hide();
    }

    public void setShowTitle(boolean showTitle) {
        bar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setCustomView(View view, FullWidthLayoutParams layoutParams) {
        bar.setCustomView(view, layoutParams);
    }

    public void setDisplayOptions(int options) {
        bar.setDisplayOptions(options);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        bar.setBackgroundDrawable(drawable);
    }
}
