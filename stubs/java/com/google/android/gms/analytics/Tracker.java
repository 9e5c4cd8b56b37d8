// Stand-in for Google Analytics v4's Tracker: with no network, hits are dropped.
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {
    Tracker() {
    }

    public void setReferrer(String referrer) {
    }

    public void send(Map<String, String> params) {
    }
}
