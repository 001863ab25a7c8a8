/*
 * Shows the search page by handing searchUrl to the shared loadPage.
 */
package com.galralin.smartmessenger.fragments;

import com.galralin.smartmessenger.Constants;

public class SearchFragment extends BackHandlingFragment {

    @Override
    public void setupWebView() {
        loadPage(Constants.searchUrl);
    }
}
