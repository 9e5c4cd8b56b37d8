// Stand-in for the Facebook SDK's AppInviteContent and its Builder (the content is never shown here).
package com.facebook.share.model;

public final class AppInviteContent {
    public static class Builder {
        public Builder setApplinkUrl(String applinkUrl) {
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent();
        }
    }
}
