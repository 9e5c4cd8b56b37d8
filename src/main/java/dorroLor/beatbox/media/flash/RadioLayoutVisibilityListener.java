package dorroLor.beatbox.media.flash;

import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.dorroLor.global.effects.R;

/**
 * Shows the layout only while the gradient option is checked; every other id, including -1 when
 * the group is cleared, hides it.
 */
final class RadioLayoutVisibilityListener implements RadioGroup.OnCheckedChangeListener {
    final LinearLayout layout;

    RadioLayoutVisibilityListener(LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            if (checkedId == R.id.rbUseDefault) {
                this.layout.setVisibility(8);
            } else if (checkedId == R.id.rbUseSimpleColor) {
                this.layout.setVisibility(8);
            } else if (checkedId == R.id.rbUseGradientEffect) {
                // 0 is View.VISIBLE; the other branches pass 8, View.GONE, so the hidden layout
                // takes no space.
                this.layout.setVisibility(0);
            } else {
                this.layout.setVisibility(8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
