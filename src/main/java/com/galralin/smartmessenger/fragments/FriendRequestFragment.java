/*
 * Shows the friend requests page by handing friendRequestsUrl to the shared loadPage.
 */
package com.galralin.smartmessenger.fragments;

import com.galralin.smartmessenger.Constants;

public class FriendRequestFragment extends BackHandlingFragment {

    @Override
    public void setupWebView() {
        loadPage(Constants.friendRequestsUrl);
    }
}
