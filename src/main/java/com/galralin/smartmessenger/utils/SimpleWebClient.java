/*
 * Activity-bound counterpart of FacebookWebClient with the same host filter, composer actions,
 * theme injection and error handling, but with no refresh spinner and no header styling.
 * onPageFinished reports only the feed count, then applies the theme CSS and the pageload composer
 * action, in that order. shouldOverrideUrlLoading keeps the listed hosts inside the WebView and
 * opens the rest in other apps.
 */
package com.galralin.smartmessenger.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galralin.smartmessenger.R;

public class SimpleWebClient extends WebViewClient {

    private Boolean hideHeader;
    private WebView webView;
    private Activity activity;

    /**
     * Only webView and activity come from the caller; the activity supplies both the theme lookup
     * and the raw CSS resources.
     */
    public SimpleWebClient(WebView webView, Activity activity) {
        super();
        this.webView = webView;
        this.activity = activity;
        this.hideHeader = hideHeader;
    }

    /**
     * Matches FacebookWebClient.applyComposerAction line for line, so a change to the pageload
     * cases must be made in both classes. For example, ?pageload=composer clicks the overview
     * button, and an absent parameter does nothing.
     */
    public static void applyComposerAction(WebView webView, String url) {
        try {
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
            sanitizer.setAllowUnregisteredParamaters(true);
            sanitizer.parseUrl(url);
            String pageLoad = sanitizer.getValue("pageload");
            if (pageLoad != null) {
                switch (pageLoad) {
                    case "composer":
                        webView.loadUrl("javascript:" +
                                "(function()%7B" +
                                "try%7B" +
                                "document.querySelector('button%5Bname%3D%22view_overview%22%5D').click()" +
                                "%7D" +
                                "catch(_)%7B%7D" +
                                "%7D)()");

                        break;
                    case "composer_photo":
                        webView.loadUrl("javascript:" +
                                "(function()%7B" +
                                "try%7B" +
                                "document.querySelector('button%5Bname%3D%22view_photo%22%5D').click()" +
                                "%7D" +
                                "catch(_)%7B%7D" +
                                "%7D)()"
                        );
                        break;
                    case "composer_checkin":
                        webView.loadUrl("javascript:" +
                                "(function()%7B" +
                                "try%7B" +
                                "document.querySelector('button%5Bname%3D%22view_location%22%5D').click()" +
                                "%7D" +
                                "catch(_)%7B%7D" +
                                "%7D)()"
                        );
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same theme-to-CSS mapping as FacebookWebClient, keyed on the activity instead of a fragment.
     * Theme 0 skips injection, and the CSS must have no unescaped single quote because it sits in
     * a single-quoted script string.
     */
    private void injectThemeStyle(WebView webView, String url) {
        if (activity != null) {
            int theme = ThemeHelper.getTheme(activity);
            if (theme != 0) {
                String currentCss = null;
                if (theme == 1)
                    currentCss = RawResourceReader.readRawResource(activity, R.raw.dark);
                if (theme == 2)
                    currentCss = RawResourceReader.readRawResource(activity, R.raw.pink);
                if (theme == 3)
                    currentCss = RawResourceReader.readRawResource(activity, R.raw.green);
                if (theme == 4)
                    currentCss = RawResourceReader.readRawResource(activity, R.raw.red);
                if (theme == 5)
                    currentCss = RawResourceReader.readRawResource(activity, R.raw.lime);
                if (theme == 6)
                    currentCss = RawResourceReader.readRawResource(activity, R.raw.yellow);
                if (theme == 7)
                    currentCss = RawResourceReader.readRawResource(activity, R.raw.cyan);
                if (theme == 8)
                    currentCss = RawResourceReader.readRawResource(activity, R.raw.purple);
                if (theme == 9)
                    currentCss = RawResourceReader.readRawResource(activity, R.raw.slate);
                if (theme == 10)
                    currentCss = RawResourceReader.readRawResource(activity, R.raw.pink);
                String injectMethod = "function addStyleString(str) { " +
                        "var node = document.createElement('style'); " +
                        "node.innerHTML = str; " +
                        "document.body.appendChild(node); " +
                        "} " + "addStyleString('" + currentCss + "');";
                webView.loadUrl("javascript:" + injectMethod);
            }
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // Only the first _59tg element is read, and super.onPageFinished is not called before the
        // scripts run.
        view.loadUrl("javascript:window.INTERFACE.processFeedCount(document.getElementsByClassName('_59tg')[0].innerText);");
        injectThemeStyle(view, url);
        applyComposerAction(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }


    @Override
    public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
        // Blanks the page at once. After 100 ms on the calling thread's looper, a failing URL
        // containing intent makes the view visible again and steps it back one page.
        webView.loadData("", "text/html", null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (failingUrl.contains("intent")) {
                    Log.d("appdebug", "pager false is : " + failingUrl);
                    view.setVisibility(View.VISIBLE);
                    view.goBack();
                }
            }
        }, 100);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // False keeps the URL in the WebView; true means another app was asked to open it, even
        // when none could.
        boolean result = false;

        if (isAllowedHost(url)) {
            Log.d("URL", url);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.d("URL", url);
            }
            result = true;
        }

        return result;
    }

    private static boolean isAllowedHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) return false;
        String[] domains = {"facebook.com", "messenger.com", "fbcdn.net", "akamaihd.net", "fb.me"};
        for (String domain : domains) {
            if (host.equals(domain) || host.endsWith("." + domain)) return true;
        }
        return false;
    }

}
