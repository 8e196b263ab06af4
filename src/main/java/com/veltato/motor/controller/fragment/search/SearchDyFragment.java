/*
 * Sets searchType to 0 on every load, then passes the keyword, an empty string and that type to
 * the inherited searchInfo.
 */
package com.veltato.motor.controller.fragment.search;

public class SearchDyFragment extends SearchAllFragment {
    @Override
    protected void loadMore() {
        searchType = 0;
        searchInfo(keyword, "", searchType);

    }
}
