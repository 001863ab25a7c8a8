/*
 * Runs the main screen: a four-page ViewPager of fragments with icon-only tabs, a header that
 * shows the current page title, and a floating action menu and header icons that start other
 * activities with action strings. onCreate applies the saved theme, binds the views, builds the
 * fragments and the pager, then starts a hidden WebView that loads the notifications page. A
 * JavaScript bridge passes that page's HTML to HtmlFetchTask, and its result becomes the badge on
 * the notifications tab. A back press goes to the current fragment first, then falls back to the
 * first page or to a rate dialog.
 */
package com.galralin.smartmessenger;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.madrid.lona.abc.AFC;
import com.galralin.smartmessenger.fragments.BackHandlingFragment;
import com.galralin.smartmessenger.fragments.BackHandlingFragment2;
import com.galralin.smartmessenger.fragments.FriendRequestFragment;
import com.galralin.smartmessenger.fragments.MoreFragment;
import com.galralin.smartmessenger.fragments.NewsFeedFragment;
import com.galralin.smartmessenger.fragments.NotificationsFragment;
import com.galralin.smartmessenger.utils.ThemeHelper;
import com.galralin.smartmessenger.utils.ThemePreferences;
import com.galralin.smartmessenger.services.BroadcastService;
import com.galralin.smartmessenger.widget.CustomBragView;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class MainActivity extends FragmentActivity {

	private TabPagerAdapter pagerAdapter;

	private FloatingActionMenu fabMenu;
	private FloatingActionButton updateStatusFab, checkinFab, uploadImageFab, extraFab;
	private RelativeLayout headerLayout;
	private TextView headerText;
	private ImageView overflowImage, searchImage;
	private CustomBragView conversationImage;
	private ViewPager viewPager;
	private TabLayout tabLayout, slidingTabs;
	
	/**
	 * Rebuilds the tag that FragmentPagerAdapter gives each fragment it adds, from the pager id
	 * and the item id; with the default item id this equals the position. For example, a pager
	 * with id 42 at position 2 gives "android:switcher:42:2". getFragment and
	 * getCurrentTabFragment depend on this exact format.
	 */
	private static String makeFragmentTag (int viewId, int position) {
	    return  "android:switcher:" + viewId + ":" + position;
	}
	
	/**
	 * The tab's custom view is read through reflection on TabLayout.Tab.getCustomView, so any
	 * failure (method not found, no custom view, wrong view type) is only printed and the tab
	 * stays as it was. pos is the selected page, not this tab's index, so while the notifications
	 * page is selected every tab passed in gets its badge hidden.
	 */
	private void updateTabIcon(TabLayout.Tab tab, boolean isSelected, int pos) {
		// recolour the tab icon; on the notifications page the badge is cleared
		try {
		      Method getCustomView = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
		      getCustomView.setAccessible(true);

		      View mView = (View) getCustomView.invoke(tab);

		      CustomBragView imgTab = (CustomBragView) mView
		    		  .findViewById(R.id.imgTab);
		      ImageView img = imgTab.getImgMain();
		      if(pos == Constants.TabIndex.TAB_NOTIFICATIONS){
		    	  imgTab.hideBadge();
		      }
		      if (isSelected) {
		    	  
		    	  // The selected tab is tinted white and every other tab grey.
		    	  img.setColorFilter(Color.parseColor("#ffffff"));
		      } else {
		    	  img.setColorFilter(Color.parseColor("#FF7E7E7E"));
		      }
		      
		      tab.setCustomView(mView);
		    } catch (final Exception ex) {
		      ex.printStackTrace();
		    }
	}
	
	
	/**
	 * Binds the header, tab strip, pager and action views and wires their clicks. It must run
	 * after setContentView and before setupViewPager, which reads viewPager and headerText. The
	 * three menu buttons close the menu after starting their screen.
	 */
	private void initViews() {
		fabMenu = (FloatingActionMenu) findViewById(R.id.menuFAB);
		checkinFab = (FloatingActionButton) findViewById(R.id.checkinFAB);
		checkinFab.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg) {
				// Each launcher differs only in its target class and the action string set on the
				// intent.
				Intent i = new Intent(MainActivity.this, ActivityConversation.class);
				i.setAction("action_check_in");
				startActivity(i);
				fabMenu.close(true);
			}
		});
		
		updateStatusFab = (FloatingActionButton) findViewById(R.id.updateStatus);
		updateStatusFab.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg) {
				Intent i = new Intent(MainActivity.this, ActivityConversation.class);
				i.setAction("action_update_status");
				startActivity(i);
				fabMenu.close(true);
			}
		});
		
		uploadImageFab = (FloatingActionButton) findViewById(R.id.uploadImage);
		uploadImageFab.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg) {
				Intent i = new Intent(MainActivity.this, UploadPhoto.class);
				i.setAction("action_upload_image");
				startActivity(i);
				fabMenu.close(true);
			}
		});
		
		headerLayout = (RelativeLayout) findViewById(R.id.llHeader);
		headerText = (TextView) findViewById(R.id.tvHeader);		
		overflowImage = (ImageView) findViewById(R.id.imgOverFlow);
		
		overflowImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg){
				showThemeDialog();
			}
		});
		
		
		conversationImage = (CustomBragView) findViewById(R.id.imgConversation);
		conversationImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg) {
				Intent i = new Intent(MainActivity.this, ActivityConversation.class);
				i.setAction("action_conversation");
				startActivity(i);
			}
		});
		// The conversation icon starts with its badge hidden, and no code in this class sets a
		// count on it.
		conversationImage.hideBadge();
		searchImage = (ImageView) findViewById(R.id.imgSearch);
		searchImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg) {
				Intent i = new Intent(MainActivity.this, ActivityConversation.class);
				i.setAction("action_search");
				startActivity(i);
			}
		});
		
		// slidingTabs and tabLayout (assigned in setupViewPager) both point to the same
		// R.id.sliding_tabs view.
		slidingTabs = (TabLayout) findViewById(R.id.sliding_tabs);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
	}
	
	
    /**
     * Opens this app's listing through the market: scheme. If no installed app handles it, the
     * ActivityNotFoundException is only printed.
     */
    private void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * If the ViewPager implementation changes, this method needs to be updated
	 * @param viewPager pager whose adapter added the fragment
	 * @param position page index
	 * @return Fragment, or null if it is not added
	 */
	public Fragment getFragment(ViewPager viewPager, int position) {

		String tag = makeFragmentTag(viewPager.getId(), position);
		return getSupportFragmentManager().findFragmentByTag(tag);
	}


	/**
	 * Uses the same reflection as updateTabIcon. A null number hides the badge; any other string,
	 * "0" included, is passed unchanged to setCount.
	 */
	public void setTabBadge(TabLayout.Tab tab, String number) {
		// show the count on the tab badge, or hide the badge when there is none
		try {
		      Method getCustomView = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
		      getCustomView.setAccessible(true);

		      View mView = (View) getCustomView.invoke(tab);

		      CustomBragView imgTab = (CustomBragView) mView
		    		  .findViewById(R.id.imgTab);
		      if (number == null) {	    	  
		    	  imgTab.hideBadge();  	  
		      } else {
		    	  imgTab.setCount(number);  
		      }
		      tab.setCustomView(mView);
		    } catch (final Exception ex) {
		      ex.printStackTrace();
		    }
	}

	/**
	 * Creates the four page fragments in page order (news feed, friend request, notifications,
	 * more) and also keeps each one in its own field. Calling it again makes new instances.
	 */
	public ArrayList<Fragment> createFragments() {
		ArrayList<Fragment> newFragments = new ArrayList<Fragment>();
		newsFeedFragment = new NewsFeedFragment();
		friendRequestFragment = new FriendRequestFragment();
		moreFragment = new MoreFragment();
		notificationsFragment = new NotificationsFragment();
		newFragments.add(newsFeedFragment);
		newFragments.add(friendRequestFragment);
		newFragments.add(notificationsFragment);
		newFragments.add(moreFragment);
		
		return newFragments;
	}
	
	Fragment newsFeedFragment, friendRequestFragment, notificationsFragment, moreFragment;
	/**
	 * The list handed to TabPagerAdapter; onCreate sets it before setupViewPager runs.
	 */
	ArrayList<Fragment> fragments;
	/**
	 * Header title string ids indexed by page position; they must stay in the same order as
	 * createFragments.
	 */
	int[] tabTitles = {R.string.new_feeds, R.string.friend_request, R.string.notifications, R.string.more};
	
	/**
	 * The theme saved when the dialog opens, reapplied if the dialog is cancelled.
	 */
	private int themeChoice = Constants.THEME_NONE;
	/**
	 * The last theme index picked in the dialog.
	 */
	private int selectedTheme = Constants.THEME_DEFAULT;
	
	/**
	 * The list position is stored directly as the theme value and read back as the preselected
	 * item. Picking an item saves it and recreates the activity, so onCreate runs again and
	 * applies the new theme. Cancelling only reapplies the theme saved when the dialog opened.
	 */
	public void showThemeDialog() {
		themeChoice = ThemePreferences.getInstance().getTheme();
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(MainActivity.this);
		builderSingle.setTitle("Choose Theme");
		builderSingle.setCancelable(true);
		builderSingle.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				ThemeHelper.applyTheme(MainActivity.this, themeChoice);
			}			
		});
		builderSingle.setSingleChoiceItems(ThemeHelper.THEME_NAMES, ThemePreferences.getInstance().getTheme(), new DialogInterface.OnClickListener() {
	
			@Override
			public void onClick(DialogInterface dialog, int position) {
				selectedTheme = position;
				ThemePreferences.getInstance().saveTheme(MainActivity.this.selectedTheme);
				MainActivity.this.recreate();
				dialog.dismiss();
			}
		});
		
		builderSingle.create().show();
	}


	/**
	 * Requires initViews to have run and fragments to be set. The page listener is registered
	 * before tabLayout is assigned further down, which works because the listener reads tabLayout
	 * only on a later page change.
	 */
	public void setupViewPager() {
		// Create an adapter with the fragments we show on the ViewPager
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this, fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {		
			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Each page change sets the header from tabTitles, recolours every tab, and
				// replays the menu animation.
				headerText.setText(getResources().getString(tabTitles[position]));
				for (int i = 0; i < tabLayout.getTabCount(); i++) {
					updateTabIcon(tabLayout.getTabAt(i), (position == i), position);				
				}

				animateFabMenu();				
			}
		});
		
		// setupWithViewPager builds one tab per adapter page (four) with the adapter's empty
		// titles. Each tab then gets the icon view from createTabView. Setting page 0 by hand
		// below is needed because no page-selected event fires for the first page.
		tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
		tabLayout.setupWithViewPager(viewPager);		
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			View mView = pagerAdapter.createTabView(i);
			tab.setCustomView(mView);
		}
		
		// up date tab icon color
		updateTabIcon(tabLayout.getTabAt(0), true, 0);
		
		// up date topbar title
		headerText.setText(getResources().getString(tabTitles[0]));		
	}
	
	/**
	 * Shows the rate prompt based on the "check" int in the "FirtInstall" preferences: 0 shows the
	 * dialog, any other value just finishes the activity. "Later" finishes without saving, so the
	 * prompt appears again on a later exit. "Yes" stores 1 and opens the store listing but leaves
	 * the activity open.
	 */
	public void showRateDialog(){
		final SharedPreferences.Editor editor = this.getSharedPreferences("FirtInstall",0).edit();
		int check = getSharedPreferences("FirtInstall",0).getInt("check", 0);
		if(check == 0){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Please go to the Play Store and rate your 5 favorite apps");
			builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				}
			});
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					editor.putInt("check", 1);
					editor.commit();
					openPlayStore();
				}
			}).create().show();
		}else{
			finish();
		}
	}
	
	/**
	 * The fragment on the current page handles back first, and the activity acts only when it
	 * returns false: on the news feed it shows the rate dialog, on any other page it returns to
	 * page 0. If the page's fragment has not been added yet, getFragment returns null and the
	 * press does nothing. Any fragment that is not a BackHandlingFragment2 is cast to
	 * BackHandlingFragment.
	 */
	@Override
	public void onBackPressed() {
		Fragment currentTab = getFragment(viewPager, viewPager.getCurrentItem());
		if (currentTab != null) {
			if(currentTab instanceof BackHandlingFragment2) {
				if (!((BackHandlingFragment2)currentTab).handleBackPressed()) {
					if (currentTab instanceof NewsFeedFragment) {
						showRateDialog();
					} else {
						viewPager.setCurrentItem(0);
					}
				}
			} else {
				if (!((BackHandlingFragment)currentTab).handleBackPressed()) {
					if (currentTab instanceof NewsFeedFragment) {
						showRateDialog();
					} else {
						viewPager.setCurrentItem(0);
					}
				}
			}
		}
	}

	/**
	 * Order matters here. The window feature is requested before content is set, and the theme is
	 * applied before setContentView so the layout inflates with it. Views are bound before the
	 * pager is built. fetchPageHtml runs after setupViewPager because its callback reads
	 * tabLayout, which setupViewPager assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ThemeHelper.applyTheme(MainActivity.this, ThemePreferences.getInstance().getTheme());
		setContentView(R.layout.activity_main);
		initViews();	

		// set up ViewPager
		fragments = createFragments();
		setupViewPager();
		fetchPageHtml();
		startService(new Intent(getApplicationContext(), BroadcastService.class));
		AFC.add(MainActivity.this);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	@Override
	protected void onStop(){
		// The service is started here as well as in onCreate; calling startService on a service
		// that is already running only delivers another start request to it.
		startService(new Intent(getApplicationContext(),
				BroadcastService.class));
		super.onStop();
	}

	public void animateFabMenu() {
		// The Handler is created on the main thread, so the animation runs there after a 300 ms
		// delay.
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				fabMenu.startAnimation(AnimationUtils.loadAnimation(MainActivity.this,
				        R.anim.show_from_bottom));
			}
		}, 300);
		

	}
	
	/**
	 * Returns the current page's fragment only while page 0 is shown, and null otherwise. The tag
	 * uses R.id.viewpager instead of viewPager.getId(); both give the same tag as long as the
	 * pager keeps that id.
	 */
	public BackHandlingFragment getCurrentTabFragment() {
		BackHandlingFragment currentFragment = (BackHandlingFragment) getSupportFragmentManager().findFragmentByTag(
				makeFragmentTag(R.id.viewpager, viewPager.getCurrentItem()));
		if (viewPager.getCurrentItem() == 0 && currentFragment != null) {
			return currentFragment;
		}
		return null;
	}

    /**
     * The WebView is never attached to a layout; it only loads the notifications page so its HTML
     * can be read. After each finished load, the injected script wraps the document's html
     * innerHTML in html tags and calls showHTML on the bridge. That bridge is registered as
     * "HtmlViewer", so the name must match the one in the script.
     */
    public void fetchPageHtml() {
        // Set up web view to load and parse html page
        final WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(this), "HtmlViewer");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.loadUrl("javascript:window.HtmlViewer.showHTML" +
                        "('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }
        });
        webView.loadUrl(Constants.notificationsUrl);
    }

    class JsBridge {

        private Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        /**
         * WebView calls this on its own background thread rather than the main thread. The
         * counting is therefore handed to HtmlFetchTask, whose callback runs on the main thread
         * and can update the tab. A null count hides the badge.
         */
        @JavascriptInterface
        public void showHTML(String html) {

            // Count in the background and show the result on the notifications tab
            HtmlFetchTask fetchTask = new HtmlFetchTask(new HtmlFetchTask.Callback() {
                @Override

                public void onHtmlLoaded(String commentCount) {
                    setTabBadge(tabLayout.getTabAt(Constants.TabIndex.TAB_NOTIFICATIONS), commentCount);
                }
            }, html);

            fetchTask.execute();
        }
    }

}
