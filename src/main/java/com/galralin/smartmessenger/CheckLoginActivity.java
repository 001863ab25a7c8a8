/*
 * Shows the login-check layout and, on creation, logs a Base64 key hash for each signing
 * certificate of a named package.
 */
package com.galralin.smartmessenger;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

public class CheckLoginActivity extends FragmentActivity
{
    //GUI
    private Button loginButton;
    static final List<String> facebookPermissions = Arrays.asList("public_profile", "user_friends");


    private void setupLoginButton( )
    {
           }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.activity_check_login );

        // Logs the key hash of each signature of the package
        try
        {
            // If that package is not installed, NameNotFoundException is caught and ignored, so
            // nothing is logged.
            PackageInfo info = getPackageManager().getPackageInfo("com.quickface.swipeforfacebook", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures)
            {
                // Each signature gets its own digest instance, so one hash never mixes in bytes
                // from another. The "SHA" algorithm name selects SHA-1.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT wraps lines, so each logged hash ends with a newline.
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {

        }
        catch (NoSuchAlgorithmException e)
        {

        }

    }
}
