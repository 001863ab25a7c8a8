/*
 * Hosts one of several screens in a single frame, chosen by the launching intent's action string.
 * onCreate builds the toolbar and then passes the starting intent to handleIntent, which sets the
 * toolbar title and calls the matching show method. Each show method swaps a new fragment into the
 * frame. A back press is first offered to the fragment in the frame, and the activity finishes
 * only if that fragment declines it.
 */
package com.galralin.smartmessenger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;

import com.galralin.smartmessenger.fragments.BackHandlingFragment;
import com.galralin.smartmessenger.fragments.CheckInFragment;
import com.galralin.smartmessenger.fragments.ConversationFragment;
import com.galralin.smartmessenger.fragments.MessengerFragment;
import com.galralin.smartmessenger.fragments.SearchFragment;
import com.galralin.smartmessenger.fragments.UpdateStatusFragment;
import com.galralin.smartmessenger.utils.ThemeHelper;
import com.galralin.smartmessenger.utils.ThemePreferences;

public class ActivityConversation extends FragmentActivity
{
    //GUI
    private Toolbar toolbar;


    /**
     * Maps an action string to a title and a fragment. A null action, or any action other than the
     * five handled ones, leaves the title and frame unchanged, while a null intent closes the
     * activity. Because it writes the toolbar title, it must not run before onCreate has looked up
     * the toolbar.
     */
    public void handleIntent(Intent intent)
    {
        if( intent != null )
        {
            String action = intent.getAction();
            if( action != null )
            {
                // Actions are compared with equals, so they must match exactly, case included.
                if( action.equals( "action_conversation" ) )
                {
                    toolbar.setTitle( "Messages" );
                    showConversationFragment();
                }
                else if( action.equals( "action_search" ) )
                {
                    toolbar.setTitle( "Search" );
                    showSearchFragment();
                }
                else if( action.equals( "action_check_in" ) )
                {
                    toolbar.setTitle( "Check In" );
                    showCheckInFragment();
                }
                else if( action.equals( "action_update_status" ) )
                {
                    toolbar.setTitle( "Update Status" );
                    showUpdateStatusFragment();
                }
                else if( action.equals( "action_upload_image" ) )
                {
                    toolbar.setTitle( "Upload Photo" );
                    showUploadImageFragment();
                }
            }
        }
        else
        {
            finish();
        }
    }

    /**
     * Each show method commits a replace without adding it to the back stack, so a back press
     * never returns to the previous fragment and goes only through onBackPressed.
     */
    public void showCheckInFragment()
    {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.framelayoutconversation, new CheckInFragment());
        transaction.commit();
    }

    public void showUpdateStatusFragment()
    {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.framelayoutconversation, new UpdateStatusFragment());
        transaction.commit();
    }

    public void showSearchFragment()
    {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.framelayoutconversation, new SearchFragment());
        transaction.commit();
    }

    public void showConversationFragment()
    {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.framelayoutconversation, new ConversationFragment());
        transaction.commit();
    }

    @Override
    public void onBackPressed()
    {
        // Takes whatever fragment currently fills the frame. If the frame is empty, the press is
        // ignored, because the superclass handler is never called.
        BackHandlingFragment backHandlingFragment = (BackHandlingFragment) getSupportFragmentManager().findFragmentById(R.id.framelayoutconversation);

        // The fragment may consume the back press; otherwise the activity closes
        if (backHandlingFragment != null && !backHandlingFragment.handleBackPressed()) {
            finish();
        }


    }

    @Override
    protected void onCreate( Bundle savedInstaceState )
    {
        // Window features have to be requested before any content is set, which is why this line
        // comes before setContentView.
        requestWindowFeature( Window.FEATURE_NO_TITLE );

        super.onCreate( savedInstaceState );

        // Reads the theme from the ThemePreferences singleton that Application initializes at
        // startup, and applies it before the layout is inflated.
        ThemeHelper.applyTheme(this, ThemePreferences.getInstance().getTheme());

        setContentView( R.layout.activity_activity_conversation );

        // The toolbar has to be found here, before handleIntent runs, because every handled action
        // sets its title.
        toolbar = (Toolbar) findViewById( R.id.toolbar );
        toolbar.setTitleTextColor( getResources().getColor( R.color.white ) );
        // The navigation icon closes the activity at once; back first steps back within the page
        // (onBackPressed).
        toolbar.setNavigationIcon( R.drawable.icon_back );
        toolbar.setNavigationOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                finish();
            }
        } );

        handleIntent( getIntent() );
    }

    /**
     * The upload-photo action places a MessengerFragment in the frame.
     */
    public void showUploadImageFragment()
    {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.framelayoutconversation, new MessengerFragment());
        transaction.commit();
    }



}
