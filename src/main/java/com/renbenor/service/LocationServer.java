/*
 * Foreground service that requests location updates from the GPS and network providers while it
 * runs. A start intent sets up the notification channel, enters the foreground with the location
 * type from API 29 on, and registers this service as the listener on each available provider. Each
 * fix is written to CommonConst's latitude and longitude and then passed to the ArkUI bridge. An
 * intent with the action STOP_FOREGROUND_SERVICE unregisters, removes the notification and stops
 * the service. onDestroy unregisters again.
 */
package com.renbenor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.renbenor.common.CommonConst;
import com.renbenor.common.GlobalContext;
import com.renbenor.common.MyLogger;

/**
 * Foreground service that follows the device position. Each fix is kept in CommonConst (WGS-84)
 * and sent to ArkUI through the bridge. The action STOP_FOREGROUND_SERVICE stops it.
 */
public class LocationServer extends Service implements LocationListener {
    private static final String CHANNEL_ID = "location_channel";
    private static final int NOTIFICATION_ID = 1001;
    /**
     * The minimum time between updates. With a minimum distance of 0, time alone limits how often
     * fixes arrive.
     */
    private static final long MIN_TIME_MS = 5000;

    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once here and used by the start, stop and destroy paths.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is not a stop, so it falls through to the start path.
        if (intent != null && "STOP_FOREGROUND_SERVICE".equals(intent.getAction())) {
            MyLogger.i("----LocationServer--stop-----");
            locationManager.removeUpdates(this);
            // STOP_FOREGROUND_REMOVE also takes the notification away. stopSelf then leads to
            // onDestroy, which unregisters the listener once more.
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
            return START_NOT_STICKY;
        }
        MyLogger.i("----LocationServer--start-----");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "定位服务", NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("定位服务")
                .setContentText("正在获取位置信息")
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .build();
        // From API 29 on, the service declares the location type when it enters the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        // The caller has checked the location permissions before starting this service.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // Only providers the device has are requested. Both feed this one listener, so fixes
            // from GPS and network arrive mixed. A repeated start replaces the earlier request for
            // the same listener rather than adding another.
            if (locationManager.getAllProviders().contains(provider)) {
                // No Looper is given, so updates are delivered on the thread that called
                // onStartCommand, the main thread.
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0, this);
            }
        }
        // A killed service is not recreated, so tracking resumes only on a new start.
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        MyLogger.d("----LocationServer--onLocationChanged---" + location);
        // The raw WGS-84 values are stored; no GCJ-02 conversion is done here.
        CommonConst.latitude = location.getLatitude();
        CommonConst.longitude = location.getLongitude();
        GlobalContext.getInstance().getBridge().sendLocationChanged(location);
    }

    // Abstract in LocationListener before API 30, so they must exist for older devices.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on every destroy, so no listener is left after the service ends, however it
        // stopped.
        locationManager.removeUpdates(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
