/*
 * Sets the first drawable of the given array as the ListView's selector when run; an empty or null
 * array throws, and the exception is only printed.
 */
package dorroLor.beatbox.media.flash;

import android.graphics.drawable.StateListDrawable;
import android.widget.ListView;

final class SelectorRunnable implements Runnable
{
        final ListView holder;
        final StateListDrawable[] drawables;

        SelectorRunnable(ListView holder, StateListDrawable[] drawables)
        {
            this.holder=holder;
            this.drawables=drawables;
        }

        @Override
        public void run()
        {
            try {
                holder.setSelector(drawables[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
}
