/*
 * Shows one site page in a WebView inside a support Fragment, and each subclass picks the page in
 * setupWebView. onCreateView calls setupWebView only after it has inflated the layout, enabled
 * JavaScript, registered the page interface and wired pull-to-refresh. Subclasses load a page
 * through loadPage, which fits a FacebookWebClient first. Page script reports counts through
 * PageInterface, whose methods go through showCount to MainActivity's tab badges or its messages
 * icon.
 */
package com.galralin.smartmessenger.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galralin.smartmessenger.Constants;
import com.galralin.smartmessenger.MainActivity;
import com.galralin.smartmessenger.R;
import com.galralin.smartmessenger.utils.FacebookWebClient;
import com.galralin.smartmessenger.widget.CustomBragView;

/**
 * A page of the site in a WebView, which may consume back presses by going back in its history.
 */
public abstract class BackHandlingFragment extends Fragment {

    /**
     * A negative marker for the messages icon, kept apart from the tab indexes that showCount
     * otherwise hands to getTabAt.
     */
    private static final int MESSAGES_BADGE = -1;

    /**
     * Both fields are set only in onCreateView, so handleBackPressed and loadPage need the view to
     * exist first.
     */
    protected WebView webView;
    protected SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        webView = (WebView) view.findViewById(R.id.webView);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script calls this object's methods on a thread other than the UI thread, so
        // showCount posts its view work.
        webView.addJavascriptInterface(new PageInterface(), "INTERFACE");
        swipeRefreshLayout.setEnabled(allowsPullToRefresh());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        // Runs last, so a subclass's loadPage finds webView and swipeRefreshLayout already set.
        setupWebView();
        return view;
    }

    /**
     * @return true when the page went back in its history, false when it has none
     */
    public boolean handleBackPressed() {
        // With a history of home and then friend requests, this goes back to home and returns
        // true; a page with no earlier entry returns false and leaves the press to the caller.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public abstract void setupWebView();

    public boolean allowsPullToRefresh() {
        return true;
    }

    public boolean shouldShowToolbar() {
        return false;
    }

    public void onUrlLoaded(WebView webView, String url) {
    }

    public void loadPhotoComposer() {
    }

    protected void loadPage(String url) {
        // A fresh client is set on every call and replaces any client from an earlier load.
        webView.setWebViewClient(new FacebookWebClient(swipeRefreshLayout, webView, this, true));
        webView.loadUrl(url);
    }

    private void showCount(final int badge, final String count) {
        final Activity activity = getActivity();
        // Also covers a detached fragment, since getActivity is then null and instanceof fails.
        if (!(activity instanceof MainActivity)) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // processNotifCount("3") passes TAB_NOTIFICATIONS and reaches that tab's badge
                // through setTabBadge; processMessagesCount("2") passes -1 and sets the messages
                // icon, whose setCount hides the badge on an empty count or "0".
                if (badge == MESSAGES_BADGE) {
                    ((CustomBragView) activity.findViewById(R.id.imgConversation)).setCount(count);
                } else {
                    TabLayout tabs = (TabLayout) activity.findViewById(R.id.sliding_tabs);
                    ((MainActivity) activity).setTabBadge(tabs.getTabAt(badge), count);
                }
            }
        });
    }

    /**
     * "INTERFACE": FacebookWebClient hands the page's counts to these methods.
     */
    public class PageInterface {

        @JavascriptInterface
        public void processFeedCount(String count) {
            showCount(Constants.TabIndex.TAB_NEWS_FEED, count);
        }

        @JavascriptInterface
        public void processFriendsCount(String count) {
            showCount(Constants.TabIndex.TAB_FRIEND_REQUEST, count);
        }

        @JavascriptInterface
        public void processMessagesCount(String count) {
            showCount(MESSAGES_BADGE, count);
        }

        @JavascriptInterface
        public void processNotifCount(String count) {
            showCount(Constants.TabIndex.TAB_NOTIFICATIONS, count);
        }
    }
}
