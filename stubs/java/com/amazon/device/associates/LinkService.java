// Stand-in for Amazon Mobile Associates' LinkService.
package com.amazon.device.associates;

public interface LinkService {
    void openRetailPage(OpenSearchPageRequest request);
}
