// Stand-in for Calligraphy's CalligraphyContextWrapper (uk.co.chrisjenx:calligraphy, AAR-only): the wrapped
// context's LayoutInflater sets the asset font configured in CalligraphyConfig (or the one a view names in the
// font attribute) on every TextView it inflates. A font that cannot be loaded leaves the default font.
package uk.co.chrisjenx.calligraphy;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class CalligraphyContextWrapper {
    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};
    private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    /**
     * Calligraphy's wrap returns a new CalligraphyContextWrapper, which itself extends
     * ContextWrapper; this stub class does not, and returns an anonymous ContextWrapper.
     */
    public static ContextWrapper wrap(Context base) {
        return new ContextWrapper(base) {
            private LayoutInflater inflater;

            @Override
            public Object getSystemService(String name) {
                if (!LAYOUT_INFLATER_SERVICE.equals(name)) {
                    return super.getSystemService(name);
                }
                if (inflater == null) {
                    inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
                    inflater.setFactory2(new FontFactory(inflater));
                }
                return inflater;
            }
        };
    }

    static synchronized Typeface getTypeface(AssetManager assets, String path) {
        if (!typefaces.containsKey(path)) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(assets, path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            typefaces.put(path, typeface);
        }
        return typefaces.get(path);
    }

    static final class FontFactory implements LayoutInflater.Factory2 {
        final LayoutInflater inflater;

        FontFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            View view = null;
            for (String prefix : name.indexOf('.') < 0 ? PREFIXES : new String[] {null}) {
                try {
                    view = inflater.createView(context, name, prefix, attrs);
                    break;
                } catch (ClassNotFoundException e) {
                    // try the next package
                } catch (Exception e) {
                    // left to the inflater's own path
                    return null;
                }
            }
            CalligraphyConfig config = CalligraphyConfig.get();
            // Only TextView instances get a font here; Calligraphy also handles toolbar and action
            // bar title views.
            if (view instanceof TextView && config != null) {
                String path = config.fontPath;
                if (config.fontAttrId != 0) {
                    TypedArray a = context.obtainStyledAttributes(attrs, new int[] {config.fontAttrId});
                    if (a.getString(0) != null) path = a.getString(0);
                    a.recycle();
                }
                Typeface typeface = path == null ? null : getTypeface(context.getAssets(), path);
                if (typeface != null) {
                    TextView textView = (TextView) view;
                    textView.setTypeface(typeface, textView.getTypeface() == null ? Typeface.NORMAL : textView.getTypeface().getStyle());
                }
            }
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }
    }
}
