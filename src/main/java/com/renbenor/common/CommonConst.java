/*
 * Holds app-wide constants and mutable static state that other classes read: numeric request
 * codes, page codes, session fields, the last known device coordinates, third-party keys and a
 * channel name. It also maps a permission group name to the Android permissions to request. The
 * ACCESS_ codes run from 1 to 10 and the OPENPAGE_ codes from 1 to 4, so the two sets share
 * values. A number only has meaning together with the set it came from. token, uid, latitude and
 * longitude are plain non-final statics, written and read directly by other classes.
 */
package com.renbenor.common;

import android.Manifest;
import android.os.Build;

public class CommonConst {

    //access code
    public static final int ACCESS_LOCATION = 1;
    public static final int ACCESS_STOP_LOCATION = 2;
    public static final int ACCESS_USER_PHOTO = 3;
    public static final int ACCESS_USER_PHOTO_CUT = 4;
    public static final int ACCESS_CAMERA_PICTURE = 5;
    public static final int ACCESS_CAMERA_PICTURE_CUT = 6;
    public static final int ACCESS_CAMERA_VIDEO = 7;
    public static final int ACCESS_CALLPHONE = 8;
    public static final int ACCESS_APPINFO = 9;
    public static final int ACCESS_SCAN = 10;

    //open page code
    public static final int OPENPAGE_SETTING_NOTIFICATION = 1;//系统通知设置页面
    public static final int OPENPAGE_SYSTEM_BROWSER = 2;//系统浏览器
    public static final int OPENPAGE_APP_SETTING_DETAILS = 3;//系统应用 setting详情
    public static final int OPENPAGE_SYSTEM_MAP = 4;//系统地图


    public static String token = "";
    public static String uid = "";

    /**
     * MapHelper reads these as the device origin. It treats a zero in either one as no known
     * position and passes them through MyGPSUtil.wgs84_gcj02 before putting them in a map URI.
     */
    public static double latitude = 0;
    public static double longitude = 0;

    // The file server's upload address (stubs/fileserver on this machine); not final, so tests can move it.
    public static String UPLOAD_URL = "http://127.0.0.1:8090/upload";

    public static final String APP_ID = "10009";
    public static final String HUAWEI_APP_ID = "YOUR_HUAWEI_APP_ID";
    public static final String MEI_ZU_ID = "YOUR_MEIZU_ID";
    public static final String MEI_ZU_KEY = "YOUR_MEIZU_KEY";
    public static final String MI_ID = "YOUR_MI_ID";
    public static final String MI_KEY = "YOUR_MI_KEY";
    public static final String OPPO_KEY = "YOUR_OPPO_KEY";
    public static final String OPPO_SECRET = "YOUR_OPPO_SECRET";
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    public static final String WECHAT_API_KEY = "YOUR_WECHAT_API_KEY";//微信key
    public static final String WECHAT_APPID = "YOUR_WECHAT_APPID";//微信id
    public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";//微信 密钥
    public static final String WECHAT_PACKAGENAME = "com.tencent.mm";

    public static final String CHANNEL = "XuanDian_Channel";

    /**
     * Tests each code with a literal on the left, so a null code falls through like an unknown
     * one. Both return the empty array set on the first line, which means nothing to request.
     */
    public static String[] getPermissions(String code) {
        String[] permissions = new String[0];
        if ("location".equals(code)) {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        } else if ("camera".equals(code)) {
            permissions = new String[]{Manifest.permission.CAMERA};
        } else if ("picturePick".equals(code)) {
            // On API 33 (TIRAMISU) and above, picturePick asks only for READ_MEDIA_IMAGES. Below
            // that it asks for both external storage permissions instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
            }else{
                permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
        }
        return permissions;
    }
}
