// Stand-in for a default-font library's configuration (renamed): the asset font path and the view attribute
// that may name another font, used by wrapper.ContextWrapperFactory.
package config;

public class AnalyticsConfig {
    private static AnalyticsConfig instance;

    public final String fontPath;
    public final int fontAttrId;

    private AnalyticsConfig(AnalyticsConfigBuilder builder) {
        this.fontPath = builder.fontPath;
        this.fontAttrId = builder.fontAttrId;
    }

    public static void init(AnalyticsConfig config) {
        instance = config;
    }

    public static AnalyticsConfig get() {
        return instance;
    }

    public static class AnalyticsConfigBuilder {
        private String fontPath;
        private int fontAttrId;

        public AnalyticsConfigBuilder setFontPath(String fontPath) {
            this.fontPath = fontPath;
            return this;
        }

        public AnalyticsConfigBuilder setFontAttrId(int fontAttrId) {
            this.fontAttrId = fontAttrId;
            return this;
        }

        public AnalyticsConfig build() {
            return new AnalyticsConfig(this);
        }
    }
}
