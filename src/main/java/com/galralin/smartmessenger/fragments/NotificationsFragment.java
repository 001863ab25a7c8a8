/*
 * Shows the notifications page by handing Constants.notificationsUrl to the shared loadPage.
 */
package com.galralin.smartmessenger.fragments;

import com.galralin.smartmessenger.Constants;

public class NotificationsFragment extends BackHandlingFragment {

    @Override
    public void setupWebView() {
        loadPage(Constants.notificationsUrl);
    }
}
