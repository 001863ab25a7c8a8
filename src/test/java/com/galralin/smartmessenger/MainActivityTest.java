/*
 * Exercises MainActivity under Robolectric after launching it from the package's launcher intent.
 * The tests cover the starting header, tabs and service, each tab's page and web client, and the
 * tab and messages badges fed by setTabBadge, PageInterface and JsBridge. They also cover the
 * theme chooser, the buttons that open other screens, and the order in which back presses are
 * spent. The @Before method builds a fresh activity through setup() for each test and caches its
 * pager and tab layout. Helpers select a tab and idle the main looper before reading its fragment,
 * and dialogs are read back from ShadowDialog.
 */
package com.galralin.smartmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galralin.smartmessenger.fragments.BackHandlingFragment;
import com.galralin.smartmessenger.fragments.FriendRequestFragment;
import com.galralin.smartmessenger.fragments.MoreFragment;
import com.galralin.smartmessenger.fragments.NewsFeedFragment;
import com.galralin.smartmessenger.fragments.NotificationsFragment;
import com.galralin.smartmessenger.services.BroadcastService;
import com.galralin.smartmessenger.utils.FacebookWebClient;
import com.galralin.smartmessenger.utils.ThemePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so the theme test can read the activity that replaces this one after recreation.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewPager pager;
    private TabLayout tabs;

    @Before
    public void launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Also checks that the launcher entry is MainActivity itself.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        pager = (ViewPager) activity.findViewById(R.id.viewpager);
        tabs = (TabLayout) activity.findViewById(R.id.sliding_tabs);
    }

    private String header() {
        return ((TextView) activity.findViewById(R.id.tvHeader)).getText().toString();
    }

    /**
     * Each tab carries a custom view whose tvBadge holds the count.
     */
    private TextView badge(int tab) {
        return (TextView) tabs.getTabAt(tab).getCustomView().findViewById(R.id.tvBadge);
    }

    /**
     * Selecting the tab and idling the main looper lets the pager attach that tab's fragment view
     * before getFragment reads it.
     */
    private WebView page(int tab) {
        pager.setCurrentItem(tab);
        ShadowLooper.idleMainLooper();
        return (WebView) activity.getFragment(pager, tab).getView().findViewById(R.id.webView);
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startShowsNewsFeedAndFourTabsAndStartsTheService() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof com.galralin.smartmessenger.Application);
        assertEquals("News Feed", header());
        assertEquals(4, tabs.getTabCount());
        // getNextStartedService consumes the record, so it is read only once here.
        Intent service = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BroadcastService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void eachTabLoadsItsPage() {
        // These are parallel arrays: entry i gives the URL and fragment class expected on tab i.
        String[] urls = {Constants.homeUrl, Constants.friendRequestsUrl, Constants.notificationsUrl, Constants.bookmarksUrl};
        Class<?>[] pages = {NewsFeedFragment.class, FriendRequestFragment.class, NotificationsFragment.class, MoreFragment.class};
        for (int i = 0; i < urls.length; i++) {
            WebView webView = page(i);
            assertEquals(urls[i], shadowOf(webView).getLastLoadedUrl());
            assertTrue(shadowOf(webView).getWebViewClient() instanceof FacebookWebClient);
            assertEquals(pages[i], activity.getFragment(pager, i).getClass());
        }
    }

    @Test
    public void selectingNotificationsSetsHeaderAndHidesItsBadge() {
        // The badge is set before the tab is selected, so the GONE check shows that selecting
        // Notifications clears it.
        activity.setTabBadge(tabs.getTabAt(2), "4");
        pager.setCurrentItem(2);
        assertEquals("Notifications", header());
        assertEquals(View.GONE, badge(2).getVisibility());
    }

    @Test
    public void tabBadgeShowsCountAndHidesWhenThereIsNone() {
        activity.setTabBadge(tabs.getTabAt(1), "5");
        assertEquals(View.VISIBLE, badge(1).getVisibility());
        assertEquals("5", badge(1).getText().toString());
        // Each no-count value is applied over a visible "5", so every case starts from a shown
        // badge.
        for (String none : new String[]{null, "", "0"}) {
            activity.setTabBadge(tabs.getTabAt(1), "5");
            activity.setTabBadge(tabs.getTabAt(1), none);
            assertEquals(View.GONE, badge(1).getVisibility());
        }
    }

    @Test
    public void themeChooserSavesDarkAndRecreatesAndCancelKeepsTheTheme() {
        // Recorded first so the cancel branch can be checked against it.
        int saved = ThemePreferences.getInstance().getTheme();
        activity.findViewById(R.id.imgOverFlow).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals("Choose Theme", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.cancel();
        assertEquals(saved, ThemePreferences.getInstance().getTheme());

        activity.findViewById(R.id.imgOverFlow).performClick();
        ListView list = latestDialog().getListView();
        String[] names = {"Light", "Dark", "Pink", "Green"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], list.getAdapter().getItem(i).toString());
        }
        // Position 1 is Dark; after the click the test expects saved theme 1 and a new activity
        // instance from the controller that uses AppTheme_Dark.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ThemePreferences.getInstance().getTheme());
        assertEquals(R.style.AppTheme_Dark, controller.get().getThemeResId());
        assertFalse(controller.get() == activity);
    }

    @Test
    public void fabButtonsAndHeaderIconsStartTheirScreens() {
        // These are parallel arrays: clicking views[i] must start screens[i] with actions[i], and
        // only the upload button targets UploadPhoto.
        int[] views = {R.id.checkinFAB, R.id.updateStatus, R.id.uploadImage, R.id.imgConversation, R.id.imgSearch};
        String[] actions = {"action_check_in", "action_update_status", "action_upload_image", "action_conversation", "action_search"};
        Class<?>[] screens = {ActivityConversation.class, ActivityConversation.class, UploadPhoto.class, ActivityConversation.class, ActivityConversation.class};
        for (int i = 0; i < views.length; i++) {
            activity.findViewById(views[i]).performClick();
            // getNextStartedActivity consumes each start, so every click is checked on its own.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(actions[i], started.getAction());
        }
    }

    @Test
    public void pageInterfaceCountsReachTheBadges() {
        // Calls the object the page sees as INTERFACE directly, as page script would. On
        // Robolectric's main thread runOnUiThread runs at once, so the badges are set before the
        // asserts.
        BackHandlingFragment.PageInterface pageInterface =
                (BackHandlingFragment.PageInterface) shadowOf(page(0)).getJavascriptInterface("INTERFACE");
        pageInterface.processNotifCount("3");
        assertEquals("3", badge(Constants.TabIndex.TAB_NOTIFICATIONS).getText().toString());
        assertEquals(View.VISIBLE, badge(Constants.TabIndex.TAB_NOTIFICATIONS).getVisibility());
        pageInterface.processMessagesCount("2");
        TextView messages = (TextView) activity.findViewById(R.id.imgConversation).findViewById(R.id.tvBadge);
        assertEquals("2", messages.getText().toString());
        assertEquals(View.VISIBLE, messages.getVisibility());
    }

    @Test
    public void unreadNotificationsAreCountedFromThePageHtml() {
        // Any AsyncTask work runs inline on the calling thread, and idling the main looper then
        // delivers its result to the badge.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.new JsBridge(activity).showHTML("<html><body>Log in</body></html>");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, badge(Constants.TabIndex.TAB_NOTIFICATIONS).getVisibility());
        // The login page leaves the badge hidden. Here two of the three abt elements inside the
        // container also carry aclb, and the expected count is 2, so only those two are counted.
        String html = "<html><body><div class=\"_7k7 inner _1azv\">"
                + "<div class=\"aclb abt\">new</div><div class=\"aclb abt\">new</div><div class=\"abt\">read</div>"
                + "</div></body></html>";
        activity.new JsBridge(activity).showHTML(html);
        ShadowLooper.idleMainLooper();
        assertEquals("2", badge(Constants.TabIndex.TAB_NOTIFICATIONS).getText().toString());
        assertEquals(View.VISIBLE, badge(Constants.TabIndex.TAB_NOTIFICATIONS).getVisibility());
    }

    @Test
    public void backGoesThroughPageHistoryThenToFirstTab() {
        // On the More tab, one back press returns the pager to the first tab.
        WebView more = page(3);
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());

        WebView feed = page(0);
        // Two history entries let the first tab's page take the press with a single goBack, so no
        // rating dialog appears and the activity keeps running.
        shadowOf(feed).pushEntryToHistory(Constants.homeUrl);
        shadowOf(feed).pushEntryToHistory(Constants.friendRequestsUrl);
        activity.onBackPressed();
        assertEquals(1, shadowOf(feed).getGoBackInvocations());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOnFirstTabAsksForRatingAndLaterCloses() {
        // With no page history on the first tab, back shows the rating dialog, and its negative
        // button finishes the activity.
        activity.onBackPressed();
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateYesOpensTheStoreAndIsNotAskedAgain() {
        activity.onBackPressed();
        AlertDialog dialog = latestDialog();
        // The positive button opens the store page for this package by ACTION_VIEW on a market URI
        // and keeps the activity open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.galralin.smartmessenger", store.getDataString());
        assertFalse(activity.isFinishing());

        // Once the user has rated, the next back finishes at once without building a new dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(dialog == ShadowDialog.getLatestDialog());
    }
}
