/*
 * Drives the main activity's ArkUI bridge the way the ArkUI side would: it calls bridge methods by
 * name through call, then checks two things. It checks the Android effects, such as started
 * intents, permission requests, clipboard contents, window colors and static login fields. It also
 * checks the replies the bridge sends back, read through replies. Each test starts from a freshly
 * launched activity, but CommonConst and MyLogger fields are static, so values set in one test
 * stay set for later ones. The code passed to requestAccess selects the action: 7 asks for the
 * camera, 8 dials and 9 returns app info.
 */
package com.renbenor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.renbenor.common.CommonConst;
import com.renbenor.common.GlobalContext;
import com.renbenor.common.MyLogger;
import com.renbenor.helper.MyDataHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

public class AppTest extends BridgeTestBase {

    /**
     * Activity setup has already put this bridge into GlobalContext. startInit then builds the
     * WeChat API and the text-to-speech engine, which is why playTextVoice is called only after
     * it.
     */
    @Test
    public void startRegistersBridgeAndInitCreatesWechatAndVoice() throws Exception {
        assertSame(GlobalContext.getInstance().getBridge(), bridge);
        // A plain message gets a fixed acknowledgement string back at once, as the return value of
        // sendMessage.
        assertEquals("java onMessage success", bridge.sendMessage("{\"a\":1}"));
        call("startInit");
        assertNotNull(GlobalContext.getInstance().getWxApi());
        call("playTextVoice", "你好");
        assertEquals("你好", shadowOf(GlobalContext.getInstance().getTTs()).getLastSpokenText());
    }

    /**
     * The assets come from a real zip whose entries sit under assets/, loaded through the hidden
     * addAssetPath by reflection. The application is then given a base context whose getAssets
     * returns that manager instead of the real one.
     */
    @Test
    public void arkuiBundleIsCopiedAfterAnUpdateOnly() throws Exception {
        File zip = new File(activity.getCacheDir(), "bundle.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/arkui-x/entry/main.abc"));
            out.write("abc".getBytes());
        }
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip.getPath());
        MyApplication app = new MyApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, new ContextWrapper(activity.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        File copy = new File(activity.getFilesDir(), "arkui-x/entry/main.abc");
        // Trace against the running version 323: after a saved "0" nothing is copied, and after
        // the same "323" nothing is copied. Only after the older "322" does the bundle land in the
        // files folder. Each assertFalse checks the round before it.
        for (String saved : new String[]{"0", "323", "322"}) {
            assertFalse(copy.exists());
            new MyDataHelper(app).saveAppVersionCode(saved);
            app.checkAndUpdateArkuiResource();
        }
        // Three bytes is the "abc" written into the zip entry, and the saved code has moved up to
        // the current 323.
        assertEquals(3, copy.length());
        assertEquals("323", new MyDataHelper(app).getAppVersionCode());
    }

    /**
     * Under Robolectric the status bar height reads 0, while the bottom inset follows the system
     * navigation_bar_height dimension. A six-digit color string gets full alpha, so "#112233"
     * becomes 0xff112233.
     */
    @Test
    public void screenInsetsAndNavigationBarColor() throws Exception {
        assertEquals(0, call("getStatusBarHeight"));
        JSONObject insets = new JSONObject((String) call("getSysAvoidAreaInfo"));
        int navId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        assertEquals(activity.getResources().getDimensionPixelSize(navId), insets.getInt("bottomBarHeight"));
        assertEquals(0, insets.getInt("topBarHeight"));
        call("setNavigationBarColor", "#112233");
        assertEquals(0xff112233, activity.getWindow().getNavigationBarColor());
    }

    @Test
    public void dialAppInfoClipboardAndLogin() throws Exception {
        // Code 8 reads phoneNumber from the JSON and opens the dialer on a tel: URI.
        call("requestAccess", 8, new JSONObject("{\"phoneNumber\":\"10086\"}"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // Code 9 answers at once through onRequestAccessResult_ToArkui with the code and a JSON
        // string holding versionCode, versionName and appName.
        call("requestAccess", 9, new JSONObject());
        List<Object> info = replies("onRequestAccessResult_ToArkui").get(0);
        assertEquals(9, info.get(0));
        JSONObject app = new JSONObject((String) info.get(1));
        assertEquals("323", app.getString("versionCode"));
        assertEquals("9.23", app.getString("versionName"));
        assertEquals(activity.getString(R.string.app_name), app.getString("appName"));

        call("setClipBoard", "copied");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // uid and token are static fields, so they are read directly. onLogout empties both, and
        // their concatenation being "" shows neither is null. It then echoes its argument back.
        call("updateUidAndToken", "u7", "t7");
        assertEquals("u7", CommonConst.uid);
        assertEquals("t7", CommonConst.token);
        call("onLogout", "bye");
        assertEquals("", CommonConst.uid + CommonConst.token);
        assertEquals(List.of("bye"), replies("onLogoutResult_ToArkui").get(0));
    }

    @Test
    public void optionDialogItemsAskForPhotoAndGallery() throws Exception {
        // Item 0 of the image dialog asks for the permission under code 5 and item 1 under code 3,
        // the codes PhotosTest uses for camera capture and gallery pick.
        int[] codes = {5, 3};
        for (int item = 0; item < 2; item++) {
            call("showOptionDialog", "image");
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            assertEquals(codes[item], shadowOf(activity).getLastRequestedPermission().requestCode);
        }
    }

    @Test
    public void openPagesNotificationBrowserAndAppSettings() throws Exception {
        // openPage type 1 opens this app's notification settings, type 2 views the url from the
        // JSON, and type 3 opens the app details screen addressed as package:com.renbenor.
        call("openPage", 1, "{}");
        Intent notify = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notify.getAction());
        assertEquals("com.renbenor", notify.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        call("openPage", 2, "{\"url\":\"https://example.org/a\"}");
        assertEquals("https://example.org/a", shadowOf(activity).getNextStartedActivity().getDataString());
        call("openPage", 3, "{}");
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.renbenor", details.getDataString());
    }

    @Test
    public void permissionStateAndPrintLog() throws Exception {
        // Expected states in order: camera 0 before the grant, camera 1 after it, notify 1, and
        // location 0 because no location permission is granted.
        call("getPermissionState", "camera");
        grant(Manifest.permission.CAMERA);
        call("getPermissionState", "camera");
        call("getPermissionState", "notify");
        call("getPermissionState", "location");
        List<List<Object>> states = replies("onPermissionStateResult_ToArkui");
        assertEquals(List.of(List.of(0), List.of(1), List.of(1), List.of(0)), states);

        // printLog takes a JSON object with isPrint. Malformed JSON and an upload argument of "{}"
        // both surface as RuntimeException through call.
        call("sendCommand", "printLog", "{\"isPrint\":true}");
        assertTrue(MyLogger.isPrint);
        assertThrows(RuntimeException.class, () -> call("sendCommand", "printLog", "not json"));
        assertThrows(RuntimeException.class, () -> call("requestUpload", "{}"));
    }

    /**
     * Each camera request under code 7 is denied. The first denial starts an activity other than
     * the settings dialog holder; the second starts the easypermissions settings dialog holder.
     */
    @Test
    public void permissionDenialsShowSettingsOnceThenRecheckOnReturn() throws Exception {
        String[] camera = {Manifest.permission.CAMERA};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        for (int i = 0; i < 2; i++) {
            call("requestAccess", 7, new JSONObject());
            assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
            activity.onRequestPermissionsResult(7, camera, denied);
            Intent last = shadowOf(activity).getNextStartedActivity();
            assertEquals(i == 1, String.valueOf(last.getComponent()).contains(AppSettingsDialogHolderActivity.class.getName()));
        }

        // Returning under code 1007 rechecks the camera: still denied gives (7, false) and granted
        // gives (7, true). These follow the two (7, false) replies already sent by the denials
        // above.
        activity.onActivityResult(1007, Activity.RESULT_CANCELED, null);
        grant(camera);
        activity.onActivityResult(1007, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(List.of(7, false), List.of(7, false), List.of(7, false), List.of(7, true)),
                replies("onRequestPermissionResult_ToArkui"));
    }
}
