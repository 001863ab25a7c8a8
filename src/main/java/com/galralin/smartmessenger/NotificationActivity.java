/*
 * Opens a link passed in the "notiLink" extra, in a WebView with JavaScript enabled and
 * ExternalLinkClient handling navigation. Without that extra, the WebView loads nothing.
 */
package com.galralin.smartmessenger;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.galralin.smartmessenger.utils.ExternalLinkClient;

public class NotificationActivity extends AppCompatActivity {

	String notiLink = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        WebView webView = (WebView) findViewById(R.id.wvNoti);
        // Both checks are needed because getExtras returns null when the intent carries no extras.
        if (getIntent().getExtras() != null) {
			if(getIntent().getExtras().containsKey("notiLink")) {
				notiLink = getIntent().getExtras().getString("notiLink");
				webView.setWebViewClient(new ExternalLinkClient());
				webView.getSettings().setJavaScriptEnabled(true);
				webView.loadUrl(notiLink);
			}
        }
    }
}
