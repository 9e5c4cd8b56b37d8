/*
 * Shows the given layout only while the gradient-effect radio button is checked, and hides it for
 * the default, simple-color or any other checked id, including -1 when the group is cleared.
 */
package dorroLor.beatbox.media.flash;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.dorroLor.global.effects.R;

final class RadioLayoutVisibilityListener implements RadioGroup.OnCheckedChangeListener {
    final LinearLayout layout;

    RadioLayoutVisibilityListener(LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            // The default and simple-color branches are separate but act the same, both removing
            // the layout from layout passes.
            if (checkedId == R.id.rbUseDefault) {
                this.layout.setVisibility(View.GONE);
            } else if (checkedId == R.id.rbUseSimpleColor) {
                this.layout.setVisibility(View.GONE);
            } else if (checkedId == R.id.rbUseGradientEffect) {
                // The other branches pass View.GONE, so the hidden layout takes no space.
                this.layout.setVisibility(View.VISIBLE);
            } else {
                this.layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A null layout throws here and is only printed, so the visibility stays as it was.
            e.printStackTrace();
        }
    }
}
