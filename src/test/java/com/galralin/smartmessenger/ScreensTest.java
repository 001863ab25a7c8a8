/*
 * Starts the app's other screens one at a time under Robolectric, each from an intent with an
 * optional action, and checks their titles, hosted pages, loaded URLs and back handling. pickFile
 * drives a page's file chooser end to end: the WebChromeClient opens an image chooser, a result is
 * fed back through the activity, and the value the page's callback received is returned. Further
 * tests check the notification screen's link client, FacebookWebClient's host rule and theme
 * injection, the service's start mode, CheckLoginActivity's key hash logging and the theme
 * settings layout.
 */
package com.galralin.smartmessenger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.galralin.smartmessenger.fragments.CheckInFragment;
import com.galralin.smartmessenger.fragments.ConversationFragment;
import com.galralin.smartmessenger.fragments.MessengerFragment;
import com.galralin.smartmessenger.fragments.SearchFragment;
import com.galralin.smartmessenger.fragments.UpdateStatusFragment;
import com.galralin.smartmessenger.services.BroadcastService;
import com.galralin.smartmessenger.utils.ExternalLinkClient;
import com.galralin.smartmessenger.utils.FacebookWebClient;
import com.galralin.smartmessenger.utils.ThemePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Builds the screen through setup(), so views and fragments exist on return. A null action is
     * allowed and leaves the intent without one.
     */
    private static <T extends Activity> T start(Class<T> screen, String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).setAction(action);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Returns the fragment now in the given container, or null if there is none.
     */
    private static Fragment page(FragmentActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    private static WebView webView(Fragment page) {
        return (WebView) page.getView().findViewById(R.id.webView);
    }

    /** Offers the page's file chooser, then answers the chooser with the given result. */
    private static Uri[] pickFile(Activity activity, WebView webView, int resultCode, Uri picked) {
        // An array inside an array lets the anonymous callback write to it. Uri.EMPTY stays there
        // only if the callback is never called, which keeps that case apart from a delivered null.
        final Uri[][] received = {{Uri.EMPTY}};
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                received[0] = value;
            }
        };
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent content = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", content.getType());
        // The picked Uri travels as the result intent's data. With RESULT_OK the page gets it in a
        // one-element array, and with RESULT_CANCELED it gets null.
        shadowOf(activity).receiveResult(chooser.intent, resultCode, new Intent().setData(picked));
        return received[0];
    }

    @Test
    public void conversationShowsEachActionsTitleAndPage() {
        // These are parallel arrays over the five actions; the upload page's URL is null and is
        // left unchecked.
        String[] actions = {"action_conversation", "action_search", "action_check_in", "action_update_status", "action_upload_image"};
        String[] titles = {"Messages", "Search", "Check In", "Update Status", "Upload Photo"};
        Class<?>[] pages = {ConversationFragment.class, SearchFragment.class, CheckInFragment.class, UpdateStatusFragment.class, MessengerFragment.class};
        String[] urls = {Constants.messagesUrl, Constants.searchUrl, Constants.homeUrl + "&pageload=composer_checkin", Constants.homeUrl + "&pageload=composer", null};
        for (int i = 0; i < actions.length; i++) {
            ActivityConversation activity = start(ActivityConversation.class, actions[i]);
            assertEquals(titles[i], ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
            Fragment page = page(activity, R.id.framelayoutconversation);
            assertEquals(pages[i], page.getClass());
            if (urls[i] != null) assertEquals(urls[i], shadowOf(webView(page)).getLastLoadedUrl());
        }
    }

    @Test
    public void conversationBackGoesThroughPageHistoryThenCloses() {
        ActivityConversation activity = start(ActivityConversation.class, "action_conversation");
        WebView webView = webView(page(activity, R.id.framelayoutconversation));
        // With two entries, the first back goes back once and keeps the screen open; the second
        // finds no history and finishes it.
        shadowOf(webView).pushEntryToHistory(Constants.messagesUrl);
        shadowOf(webView).pushEntryToHistory(Constants.homeUrl);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messengerPageFileChooserHandsThePickToThePage() {
        ActivityConversation activity = start(ActivityConversation.class, "action_upload_image");
        WebView webView = webView(page(activity, R.id.framelayoutconversation));
        // Each pick is tried twice on the same page, so the second chooser must work after the
        // first was answered.
        Uri photo = Uri.parse("content://media/external/images/1");
        assertArrayEquals(new Uri[]{photo}, pickFile(activity, webView, Activity.RESULT_OK, photo));
        assertNull(pickFile(activity, webView, Activity.RESULT_CANCELED, photo));
    }

    @Test
    public void uploadPhotoFileChooserHandsThePickToThePage() {
        UploadPhoto activity = start(UploadPhoto.class, "action_upload_image");
        assertEquals("Upload Photo", ((Toolbar) activity.findViewById(R.id.toolbarUploadPhoto)).getTitle().toString());
        WebView webView = (WebView) activity.findViewById(R.id.webView1);
        Uri photo = Uri.parse("content://media/external/images/2");
        assertArrayEquals(new Uri[]{photo}, pickFile(activity, webView, Activity.RESULT_OK, photo));
        assertNull(pickFile(activity, webView, Activity.RESULT_CANCELED, photo));
    }

    @Test
    public void searchShowsSearchPageAndNavigationCloses() {
        // Clicking every ImageButton among the toolbar's children must finish the screen.
        ActivitySearch activity = start(ActivitySearch.class, null);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbarSearch);
        assertEquals("Search", toolbar.getTitle().toString());
        assertTrue(page(activity, R.id.framelayoutSearch) instanceof SearchFragment);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationLoadsItsLinkOnlyWhenGiven() {
        String link = "https://m.facebook.com/notifications/42";
        // The link arrives as the notiLink extra, and the WebView loads it with JavaScript on and
        // an ExternalLinkClient.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class).putExtra("notiLink", link);
        WebView webView = (WebView) Robolectric.buildActivity(NotificationActivity.class, intent).setup().get().findViewById(R.id.wvNoti);
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getWebViewClient() instanceof ExternalLinkClient);
        // With activity checking on, a start that no activity resolves throws, so the mailto check
        // needs the client to claim the link without such a throw escaping.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:someone@example.com"));

        // Without the extra, nothing is loaded.
        WebView empty = (WebView) start(NotificationActivity.class, null).findViewById(R.id.wvNoti);
        assertNull(shadowOf(empty).getLastLoadedUrl());
    }

    @Test
    public void facebookClientKeepsItsHostsAndInjectsTheSavedTheme() {
        ActivityConversation activity = start(ActivityConversation.class, "action_conversation");
        WebView webView = webView(page(activity, R.id.framelayoutconversation));
        FacebookWebClient client = (FacebookWebClient) shadowOf(webView).getWebViewClient();
        // Links on m.facebook.com and fbcdn.net stay in the WebView. A link elsewhere, such as
        // example.org, is claimed and opened outside with ACTION_VIEW on the same URL.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://m.facebook.com/home.php"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://scontent.fbcdn.net/photo.jpg"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/page"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://example.org/page", outside.getDataString());

        // After theme 1 is saved, a finished page gets a javascript: URL that adds a style with a
        // #212121 background.
        ThemePreferences.getInstance().saveTheme(1);
        client.onPageFinished(webView, Constants.homeUrl);
        String injected = shadowOf(webView).getLastLoadedUrl();
        assertTrue(injected, injected.startsWith("javascript:function addStyleString"));
        assertTrue(injected, injected.contains("background-color: #212121"));
    }

    @Test
    public void serviceStartedByTheAppStaysRunningWithoutBinding() {
        // No activity is built in this test, so the recorded start comes from the application
        // itself.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BroadcastService.class.getName(), started.getComponent().getClassName());
        BroadcastService service = Robolectric.buildService(BroadcastService.class, started).create().get();
        // START_STICKY asks the system to recreate the service after it is killed, and a null
        // binder leaves it unbound.
        assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 1));
        assertNull(service.onBind(started));
    }

    @Test
    public void checkLoginLogsOneKeyHashPerSignatureOfTheNamedPackage() {
        start(CheckLoginActivity.class, null);
        // Before the named package exists, no KeyHash: lines are logged.
        assertTrue(ShadowLog.getLogsForTag("KeyHash:").isEmpty());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.quickface.swipeforfacebook";
        // Two signatures on the installed package must give two log lines, one per signature.
        info.signatures = new Signature[]{new Signature("0102"), new Signature("0304")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        start(CheckLoginActivity.class, null);
        assertEquals(2, ShadowLog.getLogsForTag("KeyHash:").size());
    }

    @Test
    public void settingThemeOpensWithItsLayout() {
        SettingTheme activity = start(SettingTheme.class, null);
        // After create, android.R.id.content holds exactly one child, the root of the layout that
        // was set.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
