/*
 * Shows the messages page by handing Constants.messagesUrl to the shared loadPage.
 */
package com.galralin.smartmessenger.fragments;

import com.galralin.smartmessenger.Constants;

public class ConversationFragment extends BackHandlingFragment {

    @Override
    public void setupWebView() {
        loadPage(Constants.messagesUrl);
    }
}
