// Stand-in for Amazon Mobile Associates' SortType.
package com.amazon.device.associates;

public enum SortType {
    PRICE_HIGH_TO_LOW
}
