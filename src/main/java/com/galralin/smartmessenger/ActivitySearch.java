/*
 * Shows a search screen: onCreate sets the layout, titles and colours the toolbar, makes its back
 * icon close the activity, and then places a SearchFragment in the frame.
 */
package com.galralin.smartmessenger;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galralin.smartmessenger.fragments.SearchFragment;

public class ActivitySearch extends FragmentActivity
{
    //GUI
    private Toolbar toolbar;

    public void showSearchFragment()
    {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // No back-stack entry is recorded, so the back key leaves the activity rather than
        // stepping back through fragments.
        transaction.replace(R.id.framelayoutSearch, new SearchFragment());
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstaceState )
    {
        super.onCreate( savedInstaceState );
        setContentView( R.layout.activity_activity_search );

        toolbar = (Toolbar) findViewById( R.id.toolbarSearch );
        toolbar.setTitle( "Search" );
        toolbar.setTitleTextColor( getResources().getColor( R.color.white ) );
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        // Runs on every creation, so after a recreation a new SearchFragment replaces any fragment
        // the manager restored.
        showSearchFragment();
    }



}
