// Stand-in for Amazon Mobile Associates' NotInitializedException.
package com.amazon.device.associates;

public class NotInitializedException extends RuntimeException {
    public NotInitializedException() {
        super("Associates API is not initialized");
    }
}
