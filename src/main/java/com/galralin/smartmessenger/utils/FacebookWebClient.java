/*
 * Drives a mobile web page inside a fragment's WebView by injecting scripts at each load stage.
 * onPageStarted turns the refresh spinner on, and onLoadResource adjusts header styling on every
 * resource load. onPageFinished reports badge counts through window.INTERFACE, then applies the
 * saved theme CSS (which also turns the spinner off), then triggers a composer action named by the
 * pageload query parameter. shouldOverrideUrlLoading keeps allowed hosts in the WebView and sends
 * the rest to other apps, and onReceivedError blanks the page before possibly stepping back.
 */
package com.galralin.smartmessenger.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galralin.smartmessenger.R;

public class FacebookWebClient extends WebViewClient {

    private SwipeRefreshLayout refreshLayout;
    private Boolean hideHeader;
    private WebView webView;
    private Fragment fragment;

    /**
     * refreshLayout must be non-null because onPageStarted uses it without a check, and hideHeader
     * must be non-null because onLoadResource unboxes it.
     */
    public FacebookWebClient(SwipeRefreshLayout refreshLayout, WebView webView,
                             Fragment fragment, Boolean hideHeader) {
        super();
        this.refreshLayout = refreshLayout;
        this.webView = webView;
        this.fragment = fragment;
        this.hideHeader = hideHeader;
    }

    public static void applyComposerAction(WebView webView, String url) {
        try {
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
            // UrlQuerySanitizer drops parameters it has no sanitizer registered for unless this is
            // set, so without it pageload would always read as null.
            sanitizer.setAllowUnregisteredParamaters(true);
            sanitizer.parseUrl(url);
            // Null when the URL has no pageload parameter. For example, ?pageload=composer_checkin
            // selects the third case, and any other value matches no case.
            String pageLoad = sanitizer.getValue("pageload");
            if (pageLoad != null) {
                switch (pageLoad) {
                    case "composer":
                        // Each script is percent-encoded for the javascript: URL and wraps the
                        // button click in try/catch, so a page without that button is left
                        // unchanged.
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
     * Runs at page finish. When a fragment is set, it stops the spinner first, even if no theme
     * applies; then, if the stored theme is non-zero, it reads the matching raw CSS and appends it
     * as a style element.
     */
    private void injectThemeStyle(WebView webView, String url) {

        if (fragment != null) {
            if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
            if (fragment.getActivity() != null) {
                // ThemeHelper.getTheme reads the ThemePreferences singleton, which yields 2 when
                // nothing was saved, so a fresh install gets R.raw.pink here.
                int theme = ThemeHelper.getTheme(fragment.getActivity());
                if (theme != 0) {
                    String currentCss = null;
                    if (theme == 1)
                        currentCss = RawResourceReader.readRawResource(fragment.getActivity(), R.raw.dark);
                    if (theme == 2)
                        currentCss = RawResourceReader.readRawResource(fragment.getActivity(), R.raw.pink);
                    if (theme == 3)
                        currentCss = RawResourceReader.readRawResource(fragment.getActivity(), R.raw.green);
                    if (theme == 4)
                        currentCss = RawResourceReader.readRawResource(fragment.getActivity(), R.raw.red);
                    if (theme == 5)
                        currentCss = RawResourceReader.readRawResource(fragment.getActivity(), R.raw.lime);
                    if (theme == 6)
                        currentCss = RawResourceReader.readRawResource(fragment.getActivity(), R.raw.yellow);
                    if (theme == 7)
                        currentCss = RawResourceReader.readRawResource(fragment.getActivity(), R.raw.cyan);
                    if (theme == 8)
                        currentCss = RawResourceReader.readRawResource(fragment.getActivity(), R.raw.purple);
                    if (theme == 9)
                        currentCss = RawResourceReader.readRawResource(fragment.getActivity(), R.raw.slate);
                    if (theme == 10)
                        currentCss = RawResourceReader.readRawResource(fragment.getActivity(), R.raw.pink);
                    // The CSS lands inside a single-quoted JavaScript string, so it must hold no
                    // unescaped single quote; RawResourceReader joins lines without breaks, which
                    // keeps the literal on one line.
                    String injectMethod = "function addStyleString(str) { " +
                            "var node = document.createElement('style'); " +
                            "node.innerHTML = str; " +
                            "document.body.appendChild(node); " +
                            "} " + "addStyleString('" + currentCss + "');";
                    webView.loadUrl("javascript:" + injectMethod);
                }
            }
        }
    }

    /**
     * Called for every resource the page loads, so these scripts run many times per page against
     * whatever DOM exists at that moment. hideHeader true zeroes the top margin and hides one
     * element by id; false pulls the content up by 45px.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (hideHeader) {
            view.loadUrl("javascript:document.getElementsByClassName(\"_129-\")[0].setAttribute(\"style\",\"margin-top:0px;\");");
            view.loadUrl("javascript:document.getElementById(\"u_0_e\").setAttribute(\"style\",\"display:none;\");");
        } else
            view.loadUrl("javascript:document.getElementsByClassName(\"_129-\")[0].setAttribute(\"style\",\"margin-top:-45px;\");");
        if (url.contains("search"))
            view.loadUrl("javascript:document.getElementsByClassName(\"_2c_g\")[0].setAttribute(\"style\",\"margin-top:0px;\");");




        if (url.contains("messages"))
view.loadUrl("javascript:function addStyleString(str) { var node = document.createElement('style'); node.innerHTML = str; document.body.appendChild(node); } addStyleString('[data-sigil*=m-promo-jewel-header]{ display: none; }');");

    }

    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);
        Log.d("appdebug", "pager finish is : " + url);

        // Badge counts are read from the elements of class _59tg by position 0 to 3. The count for
        // a section whose name is in the URL is skipped; for example, on a URL containing
        // notifications, index 3 is not read.
        view.loadUrl("javascript:window.INTERFACE.processFeedCount(document.getElementsByClassName('_59tg')[0].innerText);");
        if (!url.contains("requests"))
            view.loadUrl("javascript:window.INTERFACE.processFriendsCount(document.getElementsByClassName('_59tg')[1].innerText);");
        if (!url.contains("messages"))
            view.loadUrl("javascript:window.INTERFACE.processMessagesCount(document.getElementsByClassName('_59tg')[2].innerText);");
        if (!url.contains("notifications"))
            view.loadUrl("javascript:window.INTERFACE.processNotifCount(document.getElementsByClassName('_59tg')[3].innerText);");
        // On a bookmarks URL without ref=bookmarks, clicks the bookmarks link, or loads the
        // bookmarks page if that throws.
        if (url.contains("bookmarks") &&
                !url.contains("ref=bookmarks"))
            view.loadUrl("javascript:" +
                    "try{" +
                    "document.querySelector('#bookmarks_jewel > a').click();" +
                    "}" +
                    "catch(e){" +
                    "window.location.href='https://mobile.facebook.com/bookmarks';" +
                    "}"
            );
        injectThemeStyle(view, url);
        applyComposerAction(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Paired with setRefreshing(false) in injectThemeStyle at page finish.
        refreshLayout.setRefreshing(true);
    }


    @Override
    public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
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
        // False lets the WebView load the URL itself; true means the URL was handed to another
        // app, or dropped when none could open it.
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

    /**
     * Accepts an exact host or any subdomain of the listed domains. m.facebook.com ends with
     * .facebook.com and passes, while notfacebook.com matches neither test; a null host, as in
     * mailto: links, also returns false.
     */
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
