/*
 * A Runnable that, when run, sets the list view's selector to the first drawable of the given
 * array; no other element is read.
 */
package dorroLor.beatbox.media.flash;

import android.graphics.drawable.StateListDrawable;
import android.widget.ListView;

final class ListSelectorUpdater implements Runnable {
    final ListView listView;
    final StateListDrawable[] selectors;

    ListSelectorUpdater(ListView listView, StateListDrawable[] selectors) {
        this.listView = listView;
        this.selectors = selectors;
    }

    @Override
    public void run() {
        try {
            // An empty or null array throws here, and the exception is only printed.
            this.listView.setSelector(this.selectors[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
