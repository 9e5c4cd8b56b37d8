// Stand-in for the Facebook SDK's Sharer and its share Result (no members are used).
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
