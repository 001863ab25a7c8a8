/*
 * Sets up app-wide state when the process starts: it initializes the theme preferences with the
 * application context and starts BroadcastService. It repeats the same start request on low memory
 * and on terminate.
 */
package com.galralin.smartmessenger;

import android.content.Intent;

import com.galralin.smartmessenger.utils.ThemePreferences;
import com.galralin.smartmessenger.services.BroadcastService;

public class Application extends android.app.Application {
    public void initDependencies() {
        // Runs first in onCreate, before any activity reads the theme.
        ThemePreferences.getInstance().withContext(this).init();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initDependencies();
        Intent intent = new Intent(getApplicationContext(), BroadcastService.class);
        // Starting a service that is already running sends it another start command and does not
        // create a second instance.
        startService(intent);

    }

    @Override
    public void onLowMemory() {
        Intent intent = new Intent(getApplicationContext(), BroadcastService.class);
        startService(intent);
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        Intent intent = new Intent(getApplicationContext(), BroadcastService.class);
        startService(intent);
        super.onTerminate();
    }
}
