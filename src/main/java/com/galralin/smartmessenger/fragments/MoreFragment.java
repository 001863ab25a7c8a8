/*
 * Shows the bookmarks page through loadPage, under the BackHandlingFragment2 type.
 */
package com.galralin.smartmessenger.fragments;

import com.galralin.smartmessenger.Constants;

public class MoreFragment extends BackHandlingFragment2 {

    @Override
    public void setupWebView() {
        loadPage(Constants.bookmarksUrl);
    }
}
