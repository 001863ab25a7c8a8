package com.galralin.smartmessenger.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the Application and MainActivity so that it keeps running.
 */
public class BroadcastService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts a sticky service after killing it, with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
