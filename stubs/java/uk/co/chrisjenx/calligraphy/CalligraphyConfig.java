// Stand-in for Calligraphy's CalligraphyConfig (uk.co.chrisjenx:calligraphy, AAR-only): the default asset font
// path and the view attribute that may name another font, used by CalligraphyContextWrapper.
package uk.co.chrisjenx.calligraphy;

public class CalligraphyConfig {
    private static CalligraphyConfig instance;

    public final String fontPath;
    public final int fontAttrId;

    private CalligraphyConfig(Builder builder) {
        this.fontPath = builder.fontPath;
        this.fontAttrId = builder.fontAttrId;
    }

    public static void initDefault(CalligraphyConfig config) {
        instance = config;
    }

    /**
     * get() returns null until initDefault runs in this stub; Calligraphy's get() instead creates
     * and keeps a default config.
     */
    public static CalligraphyConfig get() {
        return instance;
    }

    public static class Builder {
        private String fontPath;
        private int fontAttrId;

        public Builder setDefaultFontPath(String fontPath) {
            this.fontPath = fontPath;
            return this;
        }

        public Builder setFontAttrId(int fontAttrId) {
            this.fontAttrId = fontAttrId;
            return this;
        }

        public CalligraphyConfig build() {
            return new CalligraphyConfig(this);
        }
    }
}
