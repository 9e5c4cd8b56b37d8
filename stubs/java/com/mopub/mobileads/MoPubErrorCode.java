// Stand-in for MoPub's MoPubErrorCode: the one failure a device with no network sees.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_CONNECTION
}
