// Stand-in for Amazon Mobile Associates' AssociatesAPI: the API is never initialised here, so getLinkService()
// throws NotInitializedException and no retail page opens.
package com.amazon.device.associates;

public final class AssociatesAPI {
    public static LinkService getLinkService() {
        throw new NotInitializedException();
    }
}
