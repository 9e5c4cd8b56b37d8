// Stand-in for appcompat's activity base (AppCompatActivity, renamed): the framework Activity, whose action bar
// getBar() hands out as a CompatActionBar.
package base;

import android.app.Activity;

import appcompat.CompatActionBar;

public class BaseActivity extends Activity {
    public CompatActionBar getBar() {
        return new CompatActionBar(getActionBar());
    }
}
