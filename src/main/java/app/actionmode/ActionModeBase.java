/*
 * Abstract base for a contextual action mode. It stores an arbitrary tag and a title-optional hint
 * itself. It leaves the title, subtitle, custom view, menu and lifecycle to subclasses and reports
 * non-floating by default. ActionModeCallback receives the mode, and its Menu where relevant, at
 * creation, preparation, item clicks and destruction.
 */
package app.actionmode;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class ActionModeBase {

    /**
     * Caller-owned object that this class only stores and returns; it is never read here.
     */
    private Object mTag;

    /**
     * False until set; isTitleOptionalHint reflects the last value passed to the setter.
     */
    private boolean mTitleOptionalHint;

    public void setTag(Object object) {
        mTag = object;
    }

    public Object getTag() {
        return mTag;
    }

    public abstract void setTitle(CharSequence title);

    public abstract void setTitle(int resId);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setSubtitle(int resId);

    public abstract void setCustomView(View view);

    public abstract void invalidate();

    public abstract void finish();

    public abstract Menu getMenu();

    public abstract CharSequence getTitle();

    public abstract CharSequence getSubtitle();

    public abstract View getCustomView();

    public abstract MenuInflater getMenuInflater();

    public void setTitleOptionalHint(boolean titleOptional) {
        mTitleOptionalHint = titleOptional;
    }

    public boolean isTitleOptionalHint() {
        return mTitleOptionalHint;
    }

    /**
     * Default is a non-floating mode; subclasses may override this.
     */
    public boolean isFloating() {
        return false;
    }

    public interface ActionModeCallback {

        boolean onActionItemClicked(ActionModeBase mode, MenuItem item);
        boolean onCreateActionMode(ActionModeBase mode, Menu menu);
        void onDestroyActionMode(ActionModeBase mode);
        boolean onPrepareActionMode(ActionModeBase mode, Menu menu);
    }
}
