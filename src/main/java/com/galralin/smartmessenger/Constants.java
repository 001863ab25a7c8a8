/*
 * Shared constants: page indices for the main pager, the preference names used for the theme,
 * theme ids, and the mobile site URLs that the screens load.
 */
package com.galralin.smartmessenger;

public class Constants {
	/*
	 * These are the urls of 
	 * newfeed, 
	 * friend request, 
	 * notifications, 
	 * bookmarks, 
	 * messages and search
	 */
	
	public static class TabIndex {
		/**
		 * These indices follow the page order that MainActivity.createFragments builds and that
		 * tabTitles and TabPagerAdapter.tabIcons use.
		 */
		public static final int TAB_NEWS_FEED           = 0;
		public static final int TAB_FRIEND_REQUEST      = 1;
		public static final int TAB_NOTIFICATIONS       = 2;
		public static final int TAB_MORE          = 3;
	}

	public static class ThemeKeys {
		public static final String PREFS_NAME = "name_share_theme";

		public static final String KEY_THEME  = "key_theme";
	}

	public static final int THEME_DEFAULT    = 0;
	public static final int THEME_SECOND   = 1;
	public static final int THEME_THIRD  = 2;
	/**
	 * THEME_NONE has the same value as THEME_DEFAULT.
	 */
	public static final int THEME_NONE   = 0;

    /**
     * These URLs are static but not final, so any code can reassign them at runtime.
     */
    public static String homeUrl = "https://m.facebook.com/?ref=tn_tnmn";
    public static String friendRequestsUrl = "https://m.facebook.com/friends/center/requests/";
    public static String notificationsUrl = "https://m.facebook.com/notifications";
    public static String bookmarksUrl = "https://m.facebook.com/bookmarks";
    public static String messagesUrl = "https://m.facebook.com/messages/?pageload=composer";
    public static String searchUrl = "https://m.facebook.com/search/#";

}
