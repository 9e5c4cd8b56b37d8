/*
 * Hides the given text view when the first or second choice is checked, and shows it for the third
 * choice or any other id, including -1 after the group is cleared.
 */
package dorroLor.beatbox.media.flash;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorroLor.global.effects.R;

final class TextVisibilityListener implements RadioGroup.OnCheckedChangeListener {
    final TextView textView;

    TextVisibilityListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            if (checkedId == R.id.rbChoice_1) {
                this.textView.setVisibility(View.GONE);
            } else if (checkedId == R.id.rbChoice_2) {
                this.textView.setVisibility(View.GONE);
            } else if (checkedId == R.id.rbChoice_3) {
                // The hiding branches pass View.GONE, so the hidden text frees its space.
                this.textView.setVisibility(View.VISIBLE);
            } else {
                // Unmatched ids fall through to visible, so the text is hidden only for the two
                // listed choices.
                this.textView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
