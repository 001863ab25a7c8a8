/*
 * Keeps links whose host ends with facebook.com inside the WebView and hands every other URL to
 * the system as an ACTION_VIEW intent.
 */
package com.galralin.smartmessenger.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ExternalLinkClient extends WebViewClient {

    public ExternalLinkClient() {
        super();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;

        String host = Uri.parse(url).getHost();
        // Suffix test on the host: m.facebook.com stays in the WebView, while a URL with no host,
        // such as a mailto: link, takes the external branch.
        if (host != null && host.endsWith("facebook.com")) {

        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.d("URL", url);
            }
            // True even when no app handled the intent, so the WebView never loads a non-matching
            // URL itself.
            result = true;
        }

        return result;
    }

}
