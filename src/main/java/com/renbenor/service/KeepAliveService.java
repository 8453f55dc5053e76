/*
 * Runs a foreground service with a low-importance notification so that the process keeps running.
 * On API 26 and later it first creates the notification channel. On API 34 and later it passes a
 * foreground service type, taken from the intent or defaulting to data sync. START_STICKY asks the
 * system to recreate the service after it is killed.
 */
package com.renbenor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.renbenor.common.MyLogger;

/**
 * Sticky foreground service that keeps the app's process alive.
 */
public class KeepAliveService extends Service {
    private static final String CHANNEL_ID = "keep_alive_channel";
    /**
     * Differs from LocationServer's id, so the two notifications do not replace each other.
     */
    private static final int NOTIFICATION_ID = 1002;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLogger.i("----KeepAliveService--onStartCommand-----");
        // Channels exist from API 26 on, and creating the same id again on each start is accepted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "后台服务", NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText("正在后台运行")
                .setSmallIcon(android.R.drawable.ic_popup_sync)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // A sticky restart brings a null intent, which falls back to the manifest's dataSync.
            int type = ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC;
            if (intent != null) {
                // A starter may pick another foreground type through the "foregroundServiceType"
                // extra.
                type = intent.getIntExtra("foregroundServiceType", type);
            }
            startForeground(NOTIFICATION_ID, notification, type);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        // After the process is killed, the system restarts the service with a null intent, which
        // is why the null check above is needed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding is not supported.
        return null;
    }
}
