/*
 * An activity that only inflates the activity_setting_theme layout and adds no behaviour of its
 * own.
 */
package com.galralin.smartmessenger;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class SettingTheme extends FragmentActivity {
	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_theme);
    }
}
