package com.madrid.lona.abc;

import android.app.Activity;

/**
 * Stand-in for outside code that can't be had here: MainActivity hands itself to it on create.
 * It does nothing with the activity.
 */
public class AFC {

    public static void add(Activity activity) {
    }
}
