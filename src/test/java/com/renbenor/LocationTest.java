/*
 * Covers the location, map and keep-alive paths. Bridge calls queue foreground service starts, and
 * the tests rebuild those services with Robolectric from the queued intents. Map requests either
 * start an installed map app directly or show a dialog. install registers a package with the
 * shadow package manager, so lookups for map apps find it.
 */
package com.renbenor;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import com.renbenor.common.CommonConst;
import com.renbenor.helper.MyGPSUtil;
import com.renbenor.service.KeepAliveService;
import com.renbenor.service.LocationServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class LocationTest extends BridgeTestBase {
    /**
     * Pops the next service start the application queued and fails if its class differs.
     */
    private Intent started(Class<?> c) {
        Intent in = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(c.getName(), in.getComponent().getClassName());
        return in;
    }

    private void install(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(pi);
    }

    @Test
    public void location() throws Exception {
        grant(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        call("requestAccess", 1, new JSONObject());
        // requestAccess 1 with location granted queues a LocationServer start. Building the
        // service from that very intent and running onStartCommand puts it in the foreground with
        // a notification.
        ServiceController<LocationServer> sc = Robolectric.buildService(LocationServer.class, started(LocationServer.class)).create().startCommand(0, 1);
        LocationServer s = sc.get();
        assertFalse(shadowOf(s).isForegroundStopped());
        assertNotNull(shadowOf(s).getLastForegroundNotification());
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(39.9042);
        l.setLongitude(116.4074);
        LocationManager lm = (LocationManager) s.getSystemService(Service.LOCATION_SERVICE);
        // One simulated fix yields exactly one reply, longitude first, then latitude, both shifted
        // by the converter: 116.4074 becomes about 116.413642 and 39.9042 about 39.905603.
        // CommonConst keeps the raw values.
        shadowOf(lm).simulateLocation(l);
        List<List<Object>> r = replies("onLocationChanged_ToArkui");
        assertEquals(1, r.size());
        assertEquals(116.413642, (Double) r.get(0).get(0), 1e-4);
        assertEquals(39.905603, (Double) r.get(0).get(1), 1e-4);
        assertEquals(39.9042, CommonConst.latitude, 0);
        assertEquals(116.4074, CommonConst.longitude, 0);
        // The converter returns the pair 48.85, 2.35 unchanged, unlike the first fix.
        assertArrayEquals(new double[]{48.85, 2.35}, MyGPSUtil.wgs84_gcj02(48.85, 2.35), 0);

        // Code 2 queues a STOP_FOREGROUND_SERVICE intent to the same service. Delivering it makes
        // the service stop itself and leave the foreground.
        call("requestAccess", 2, new JSONObject());
        Intent stop = started(LocationServer.class);
        assertEquals("STOP_FOREGROUND_SERVICE", stop.getAction());
        sc.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertTrue(shadowOf(s).isForegroundStopped());
        // A second fix carrying a new timestamp still leaves the reply count at one, so no fix
        // reaches the bridge after the stop.
        l.setElapsedRealtimeNanos(9_000_000_000L);
        shadowOf(lm).simulateLocation(l);
        assertEquals(1, replies("onLocationChanged_ToArkui").size());
        // latitude and longitude are static and would otherwise carry into later tests.
        CommonConst.latitude = CommonConst.longitude = 0;
    }

    @Test
    public void map() throws Exception {
        // The address holds & and #, which come back whole from the query below only if the route
        // URI encodes them.
        String j = "{\"latitude\":\"30.5\",\"longitude\":\"114.3\",\"address\":\"A&B#1\"}";
        // With no map package installed, a dialog shows. With one package installed, its URI
        // starts directly. Once activity checks are on and the start cannot resolve, a new dialog
        // shows instead.
        call("openPage", 4, j);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        install("com.autonavi.minimap");
        call("openPage", 4, j);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("amapuri://"));
        Dialog none = ShadowDialog.getLatestDialog();
        shadowOf(activity.getApplication()).checkActivities(true);
        call("openPage", 4, j);
        assertNotSame(none, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(activity.getApplication()).checkActivities(false);
        install("com.tencent.map");
        call("openPage", 4, j);
        // Two packages give a chooser listing both package names, the first installed first.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ListAdapter a = d.getListView().getAdapter();
        assertEquals(2, a.getCount());
        assertEquals("com.autonavi.minimap", a.getItem(0).toString());
        assertEquals("com.tencent.map", a.getItem(1).toString());
        install("com.baidu.BaiduMap");
        Uri[] routes = new Uri[3];
        // With three packages, items 1 and 2 each start a route URI. Item 1 gives destination as
        // "lat,lng" with no origin; item 2 gives the address in to and the coordinates in tocoord.
        for (int item = 1; item < 3; item++) {
            call("openPage", 4, j);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
            routes[item] = shadowOf(activity).getNextStartedActivity().getData();
        }
        assertNull(routes[1].getQueryParameter("origin"));
        assertEquals("30.5,114.3", routes[1].getQueryParameter("destination"));
        assertEquals("A&B#1", routes[2].getQueryParameter("to"));
        assertEquals("30.5,114.3", routes[2].getQueryParameter("tocoord"));
    }

    /**
     * startKeepService starts KeepAliveService, whose onStartCommand returns START_STICKY and
     * keeps it in the foreground with a notification.
     */
    @Test
    public void keepAlive() throws Exception {
        call("sendCommand", "startKeepService", "{}");
        Intent in = started(KeepAliveService.class);
        KeepAliveService s = Robolectric.buildService(KeepAliveService.class, in).create().get();
        assertEquals(Service.START_STICKY, s.onStartCommand(in, 0, 1));
        assertFalse(shadowOf(s).isForegroundStopped());
        assertNotNull(shadowOf(s).getLastForegroundNotification());
    }
}
