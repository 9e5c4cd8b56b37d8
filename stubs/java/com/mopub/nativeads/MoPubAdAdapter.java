// Stand-in for MoPub's MoPubAdAdapter (only destroy() is called; it holds no ads).
package com.mopub.nativeads;

public final class MoPubAdAdapter {
    public void destroy() {
    }
}
