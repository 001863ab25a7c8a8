/*
 * Loads the home page with the check-in composer requested, adding &pageload=composer_checkin to
 * homeUrl.
 */
package com.galralin.smartmessenger.fragments;

import com.galralin.smartmessenger.Constants;

public class CheckInFragment extends BackHandlingFragment {

    @Override
    public void setupWebView() {
        loadPage(Constants.homeUrl + "&pageload=composer_checkin");
    }
}
