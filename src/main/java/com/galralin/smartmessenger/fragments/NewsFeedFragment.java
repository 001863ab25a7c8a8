/*
 * Shows the home page by handing homeUrl to the shared loadPage.
 */
package com.galralin.smartmessenger.fragments;

import com.galralin.smartmessenger.Constants;

public class NewsFeedFragment extends BackHandlingFragment {

    @Override
    public void setupWebView() {
        loadPage(Constants.homeUrl);
    }
}
