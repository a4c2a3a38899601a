// Stand-in for the audio plug-in's AudioService: the service that plays in the background and keeps
// a media notification up while it does.
package com.ryanheise.audioservice;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AudioService extends Service {
    /** Whether its notification is up. */
    public boolean notificationCreated;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The notification that it shows. */
    public Notification buildNotification() {
        return new Notification.Builder(this).setSmallIcon(android.R.drawable.ic_media_play).setOngoing(true).build();
    }
}
