/*
 * Opens an external map app with riding directions to a destination. The destination comes as a
 * JSON object with latitude, longitude and address strings. callMap checks which of the three
 * packages in packageNames are installed: it shows an install prompt when none is, opens the only
 * one directly, or lets the user pick from a dialog. openMapApp then dispatches by the package's
 * index in packageNames to one of three builders, and each builds that app's URI and starts an
 * intent with it from mActivity. The index-1 and index-2 builders add an origin from
 * CommonConst.latitude and longitude, converted by MyGPSUtil.wgs84_gcj02.
 */
package com.renbenor.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.renbenor.R;
import com.renbenor.common.CommonConst;
import com.renbenor.common.MyLogger;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapHelper {
    Activity mActivity;
    /**
     * The order matters: openMapApp's cases 0, 1 and 2 rely on these positions, and the market
     * link in showInstallDialog always uses index 0.
     */
    static final String[] packageNames = new String[]{"com.autonavi.minimap", "com.baidu.BaiduMap", "com.tencent.map"};

    public MapHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 判断是否是华为设备
     *
     * @return 是否为华为设备
     */
    public boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(android.os.Build.MANUFACTURER)
                || "Huawei".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    public void callMap(JSONObject jsonObject) {


        // Zero installed apps shows the install prompt, exactly one opens without asking, and two
        // or three show a chooser.
        JSONArray installedMapAppsAsJson = getInstalledMapAppsAsJson();
        if (installedMapAppsAsJson.length() == 0) {
            showInstallDialog();
        } else if (installedMapAppsAsJson.length() == 1) {
            try {

                openMapApp(installedMapAppsAsJson.getJSONObject(0).getString("packageName"), jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Names are collected in the same order as the JSON array, so the dialog's which index
            // selects the matching package. A name whose getString throws stays null in the list.
            String[] appNameArr = new String[installedMapAppsAsJson.length()];
            for (int i = 0; i < installedMapAppsAsJson.length(); i++) {
                try {
                    appNameArr[i] = installedMapAppsAsJson.getJSONObject(i).getString("appName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            new AlertDialog.Builder(mActivity)
                    .setTitle("选择地图应用")
                    .setItems(appNameArr, (dialog, which) -> {
                        try {
                            openMapApp(installedMapAppsAsJson.getJSONObject(which).getString("packageName"), jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    })
                    .show();
        }
    }

    private void showInstallDialog() {
        String title = "未安装地图应用";
        String msg = "请前往市场安装地图应用";
        // This branch changes only the title and message; the market button still opens
        // packageNames[0].
        if (isHuawei()) {
            title = "未安装高德地图";
            msg = "请前往市场安装高德地图！";
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("前往市场", (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageNames[0]));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                })
                .setNegativeButton("取消", null).show();
    }

    /**
     * 获取当前系统安装地图应用
     */
    public JSONArray getInstalledMapAppsAsJson() {
        JSONArray jsonArray = new JSONArray();
        PackageManager packageManager = mActivity.getPackageManager();
        String appName;
        for (String packageName : packageNames) {
            try {
                // getApplicationInfo throws NameNotFoundException for a package not on the device,
                // which is how absent apps are skipped. The array keeps packageNames order: if
                // only the second and third are installed, the result has two entries and starts
                // with the second.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                appName = packageManager.getApplicationLabel(applicationInfo).toString();
                JSONObject obj = new JSONObject();
                obj.put("packageName", packageName);
                obj.put("appName", appName);
                // Logged at error level, so it prints whatever MyLogger.isPrint is set to.
                MyLogger.e("installed --appName=" + appName + "  packageName=" + packageName);
                jsonArray.put(obj);
            } catch (PackageManager.NameNotFoundException e) {
                // 当包名不存在时，会抛出NameNotFoundException，未安装的应用直接跳过
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    public void openMapApp(String packageName, JSONObject jsonObject) {
        try {
            // Coordinates arrive as strings. A non-numeric value throws an uncaught
            // NumberFormatException, while a missing key, including address, becomes the
            // RuntimeException below.
            double latitude = Double.parseDouble(jsonObject.getString("latitude"));
            double longitude = Double.parseDouble(jsonObject.getString("longitude"));
            String address = jsonObject.getString("address");
            // A package not in packageNames gives index -1, which matches no case, so nothing
            // opens.
            switch (Arrays.asList(packageNames).indexOf(packageName)) {
                case 0:
                    //高德
                    gotoGaoDeMap(latitude, longitude, address);
                    break;
                case 1:
                    //百度
                    gotoBaiDuMap(latitude, longitude, address);
                    break;
                case 2:
                    //腾讯
                    gotoTencentMap(latitude, longitude, address);
                    break;
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 调用百度地图导航至一个目的地
     */
    private void gotoBaiDuMap(double latitude, double longitude, String name) {
        // The origin is the stored device position passed through MyGPSUtil.wgs84_gcj02, left out
        // while there is no position. The URI sets coord_type=gcj02 for both points, and the
        // destination is passed as given.
        StringBuffer stringBuffer = new StringBuffer("baidumap://map/direction?");
        stringBuffer.append("coord_type=").append("gcj02").append("&").append("mode=riding&");
        if (CommonConst.latitude != 0 && CommonConst.longitude != 0) {
            double[] gcj02 = MyGPSUtil.wgs84_gcj02(CommonConst.latitude, CommonConst.longitude);
            stringBuffer.append("origin=").append(gcj02[0]).append(",").append(gcj02[1]).append("&");
        }
        stringBuffer.append("destination=").append(latitude).append(",").append(longitude).append("&");
        stringBuffer.append("src=").append("andr.abao.renbenor");
        MyLogger.i("--gotoBaiDuMap=" + stringBuffer.toString());
        Intent i = new Intent();
        i.setData(Uri.parse(stringBuffer.toString()));
        // Here and in gotoTencentMap, startActivity is not wrapped, so an
        // ActivityNotFoundException reaches the caller. Only gotoGaoDeMap falls back to the
        // install prompt.
        mActivity.startActivity(i);
    }


    /**
     * 调用高德地图 ——高德地图骑行路线
     */
    private void gotoGaoDeMap(double destLatitude, double destLongitude, String name) {
        // The app's own name goes in as sourceApplication. The URI carries only the destination,
        // for example lat=30.0&lon=120.0, and the name parameter is not used.
        String sourceApplication = mActivity.getResources().getString(R.string.app_name);
        StringBuffer stringBuffer = new StringBuffer("amapuri://openFeature?featureName=OnRideNavi&rideType=elebike&sourceApplication=").append(sourceApplication);
        stringBuffer.append("&lat=").append(destLatitude).append("&lon=").append(destLongitude);
        stringBuffer.append("&dev=0");
        MyLogger.i("--gotoGaoDeMap=" + stringBuffer.toString());
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse(stringBuffer.toString()));
        // Any exception from startActivity, including no app handling the scheme, falls back to
        // the install prompt.
        try {
            mActivity.startActivity(i);
        } catch (Exception e) {
            showInstallDialog();
        }
    }

    /**
     * 调用腾讯地图导航——腾讯骑行路线
     */
    private void gotoTencentMap(double destLatitude, double destLongitude, String name) {
        // With no stored position, fromcoord is only a comma, as in fromcoord=,. Otherwise it is
        // the converted latitude,longitude pair.
        String from = ",";
        if (CommonConst.latitude != 0 && CommonConst.longitude != 0) {
            double[] gcj02 = MyGPSUtil.wgs84_gcj02(CommonConst.latitude, CommonConst.longitude);
            from = gcj02[0] + "," + gcj02[1];
        }
        StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?");
        stringBuffer.append("type=bike");
        stringBuffer.append("&fromcoord=").append(from);
        // The address is free text inside a query parameter, so it is URI-encoded. This is the
        // only builder that uses name.
        stringBuffer.append("&to=").append(Uri.encode(name));
        stringBuffer.append("&tocoord=").append(destLatitude).append(",").append(destLongitude);
        MyLogger.i("--gotoTencentMap=" + stringBuffer.toString());
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(stringBuffer.toString()));
        mActivity.startActivity(i);
    }
}
