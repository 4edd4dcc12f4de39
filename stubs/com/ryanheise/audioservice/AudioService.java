// Stand-in for the audio service plug-in, which no registry serves: builds a plain media notification.
package com.ryanheise.audioservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AudioService extends Service {
    public boolean notificationCreated;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public Notification buildNotification() {
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("audio", "Audio", NotificationManager.IMPORTANCE_LOW));
        // Icon only; the plug-in's notification also carries media actions.
        return new Notification.Builder(this, "audio").setSmallIcon(android.R.drawable.ic_media_play).build();
    }
}
