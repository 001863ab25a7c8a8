/*
 * Feeds the main pager a fixed number of pages taken from a fragment list that the activity
 * builds, and builds the icon-only custom view shown in each tab.
 */
package com.galralin.smartmessenger;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;

import com.galralin.smartmessenger.widget.CustomBragView;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * The page count is fixed at 4 whatever the list size, so the list must hold at least four
     * fragments or getItem throws.
     */
    final int           tabCount = 4;
    /**
     * Icons indexed by tab position, in the same order as the fragment list.
     */
    int[]               tabIcons = { R.drawable.ic_newsfeed_24dp, R.drawable.ic_group_white_24dp, R.drawable.ic_public_white_24dp, R.drawable.ic_menu_white_24dp };
  
    private Context     context;
    ArrayList<Fragment> fragments;
    
    public TabPagerAdapter(FragmentManager fragmentManager, Context context,
                           ArrayList<Fragment> fragments) {
        super(fragmentManager);
        this.context = context;
        this.fragments = fragments;
    }

    /**
     * Returns the prebuilt instance. FragmentPagerAdapter calls this only when no fragment with
     * that page's tag has been added yet.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // tabs show icons only
        return "";
    }
    
    /**
     * Inflates custom_tab with no parent, tints the icon grey, sets the icon for pos and hides the
     * badge. pos must be between 0 and 3.
     */
    public View createTabView(int pos) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        CustomBragView imgTab = (CustomBragView) view.findViewById(R.id.imgTab);
        imgTab.getImgMain().setColorFilter(Color.parseColor("#FF636363"));
        imgTab.setImageMain(tabIcons[pos]);
        imgTab.hideBadge();

        return view;
      }
}
