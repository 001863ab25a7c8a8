/*
 * Loads the home page with the status composer requested, adding &pageload=composer to homeUrl.
 */
package com.galralin.smartmessenger.fragments;

import com.galralin.smartmessenger.Constants;

public class UpdateStatusFragment extends BackHandlingFragment {

    @Override
    public void setupWebView() {
        loadPage(Constants.homeUrl + "&pageload=composer");
    }
}
