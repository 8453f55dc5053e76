package com.renbenor.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.renbenor.common.MyLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's saved data: the version code of the last start, the permissions whose denial was
 * already explained, and the copy of ArkUI's bundle in the files folder.
 */
public class MyDataHelper {
    private static final String PREFS = "my_data";
    private static final String KEY_APP_VERSION_CODE = "app_version_code";
    private static final String KEY_PERMISSIONS_HIS = "permissions_his";
    private static final String ARKUI_DIR = "arkui-x";

    private final Context context;
    private final SharedPreferences prefs;

    public MyDataHelper(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // "0" when no version was saved yet.
    public String getAppVersionCode() {
        return prefs.getString(KEY_APP_VERSION_CODE, "0");
    }

    public void saveAppVersionCode(String versionCode) {
        prefs.edit().putString(KEY_APP_VERSION_CODE, versionCode).apply();
    }

    public void savePermissionsHis(List<String> permissions) {
        Set<String> his = new HashSet<>(prefs.getStringSet(KEY_PERMISSIONS_HIS, new HashSet<>()));
        his.addAll(permissions);
        prefs.edit().putStringSet(KEY_PERMISSIONS_HIS, his).apply();
    }

    // Whether every one of the permissions was saved before.
    public boolean checkPermissionsHis(List<String> permissions) {
        return prefs.getStringSet(KEY_PERMISSIONS_HIS, new HashSet<>()).containsAll(permissions);
    }

    // Copies the assets' arkui-x folder into the files folder, replacing the older copy; false
    // when the copy failed.
    public boolean copyAssetsToFileDir() {
        File dest = new File(context.getFilesDir(), ARKUI_DIR);
        deleteDir(dest);
        try {
            copyAssets(context.getAssets(), ARKUI_DIR, dest);
            return true;
        } catch (IOException e) {
            MyLogger.e("copyAssetsToFileDir failed: " + e.getMessage());
            return false;
        }
    }

    private static void copyAssets(AssetManager assets, String path, File dest) throws IOException {
        String[] children = assets.list(path);
        if (children == null || children.length == 0) {
            dest.getParentFile().mkdirs();
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(dest)) {
                MediaHelper.copy(in, out);
            }
            return;
        }
        for (String child : children) {
            copyAssets(assets, path + "/" + child, new File(dest, child));
        }
    }

    private static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }
}
