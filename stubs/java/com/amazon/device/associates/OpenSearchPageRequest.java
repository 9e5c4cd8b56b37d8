// Stand-in for Amazon Mobile Associates' OpenSearchPageRequest (never sent here: the API is not initialised).
package com.amazon.device.associates;

public final class OpenSearchPageRequest {
    /**
     * The category and search term are dropped here, unlike the library's request, which carries
     * them to the retail page.
     */
    public OpenSearchPageRequest(String category, String searchTerm) {
    }

    public void setSortType(SortType sortType) {
    }
}
