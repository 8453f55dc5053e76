/*
 * Links a BridgePlugin channel to native Android features. Each public method either acts at once
 * (clipboard, navigation bar colour, speech, WeChat SDK requests, permission checks) or packs its
 * arguments into a JSON string and passes it with an ActionType to the OnActionCallback given at
 * construction. Results travel the other way through callMethod, which names a remote method and
 * its argument array, such as "onUploadResult_ToArkui". State is shared through statics:
 * CommonConst holds uid and token, and the GlobalContext singleton supplies the WeChat API and
 * TextToSpeech instances. The constructor registers this object as its own message listener, so
 * construction must finish before messages are handled.
 */
package com.renbenor;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.SendReqCallback;
import com.renbenor.common.CommonConst;
import com.renbenor.common.GlobalContext;
import com.renbenor.common.MyLogger;
import com.renbenor.helper.AppInfoHelper;
import com.renbenor.helper.MyGPSUtil;
import com.renbenor.helper.ShareHelper;
import com.renbenor.utils.NavigationBarUtil;

import java.util.Arrays;

import ohos.ace.adapter.capability.bridge.BridgePlugin;
import ohos.ace.adapter.capability.bridge.IMessageListener;
import ohos.ace.adapter.capability.bridge.MethodData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeManager extends BridgePlugin implements IMessageListener {
    private Context appContext = null;
    private Activity mActivity = null;
    private Window window;


    /**
     * Receives each forwarded request as an ActionType plus a JSON string; it returns nothing, so
     * the request methods here never wait for a result.
     */
    private OnActionCallback callback;


    /**
     * The superclass and appContext both get the application context, while mActivity keeps the
     * activity itself for share helpers and the navigation bar.
     */
    public BridgeManager(Activity activity, String channelKey, int instanceId, Window window, OnActionCallback onActionCallback) {
        super(activity.getApplicationContext(), channelKey, instanceId);
        this.window = window;
        this.appContext = activity.getApplicationContext();
        this.mActivity = activity;
        this.callback = onActionCallback;
        setMessageListener(this);

    }

    /**
     * Looked up from the GlobalContext singleton on every call instead of cached, so each call
     * uses whatever API instance that singleton holds at the time.
     */
    IWXAPI getWxApi() {
        return GlobalContext.getInstance().getWxApi();
    }

    @Override
    public Object onMessage(Object data) {
        // Answers every incoming message with the same fixed string, whatever the data is.
        return "java onMessage success";
    }

    @Override
    public void onMessageResponse(Object response) {
    }


    public void startInit() {
        // The init request carries an empty JSON object as its payload.
        callback.onSomeAction(ActionType.REQUEST_INIT, "{}");
    }


    public void callWechatLogin() {
        MyLogger.i("wechatLogin: ");
        // Builds a WeChat auth request with a fixed scope and state; sendReq only dispatches it,
        // and nothing here waits for the login outcome.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_login";
        getWxApi().sendReq(req);
    }

    public void sendWechatLoginResult(String data) {
        MyLogger.i("------sendWechatLoginResult--data: " + data);
        Object[] params = {data};
        // Passes the login data as the single argument of the remote "wechatLoginCallback" method.
        callMethod(new MethodData("wechatLoginCallback", params));
    }

    /**
     * cType chooses the content kind: 1 shares an image file (path, title, subTitle), 2 a web page
     * (webUrl, title, subTitle, iconPath), 3 a mini-program card; any other value does nothing.
     * For example, cType 2 with {"webUrl":"u","title":"t","subTitle":"s"} has no iconPath, so
     * getString throws before anything is shared.
     */
    public void shareToWechat(int type, int cType, String json) {
        MyLogger.i("------shareToWechat-----type=" + type + "cType=" + cType + "  json=" + json);
        JSONObject _jsObj;
        try {
            _jsObj = new JSONObject(json);
            if (cType == 1) {
                ShareHelper shareHelper = new ShareHelper(mActivity);
                String path = _jsObj.getString("path");
                String title = _jsObj.getString("title");
                String subTitle = _jsObj.getString("subTitle");
                shareHelper.sharePictureByImgFilePath(path, type, title, subTitle);
            } else if (cType == 2) {
                ShareHelper shareHelper = new ShareHelper(mActivity);
                String webpageUrl = _jsObj.getString("webUrl");
                String title = _jsObj.getString("title");
                String subTitle = _jsObj.getString("subTitle");
                String iconPath = _jsObj.getString("iconPath");
                shareHelper.shareWeb(webpageUrl, type, title, subTitle, iconPath);
            } else if (cType == 3) {
                ShareHelper shareHelper = new ShareHelper(mActivity);
                shareHelper.shareMiniProgramCard(_jsObj.getString("webUrl"), _jsObj.getString("userName"),
                        _jsObj.getString("path"), type, _jsObj.getString("title"), _jsObj.getString("subTitle"));
            }
        } catch (JSONException e) {
            // Wrapping in an unchecked exception means malformed JSON or a missing key reaches the
            // caller rather than being ignored.
            throw new RuntimeException(e);
        }
    }


    public int getStatusBarHeight() {
        MyLogger.i("------getStatusBarHeight--begin---");
        Rect frame = new Rect();
        int statusBarHeight = 0;
        if (window != null) {
            window.getDecorView().getWindowVisibleDisplayFrame(frame);
            // The visible display frame starts just below the status bar, so its top edge serves
            // as that bar's height; with no window the result stays 0.
            statusBarHeight = frame.top;
            Log.e("XLog-android", "getStatusBarHeight1: " + statusBarHeight + " top=" + frame.top);
        }
        Log.e("XLog-android", "getStatusBarHeight2: " + statusBarHeight);
        return statusBarHeight;
    }


    public String getSysAvoidAreaInfo() {
        MyLogger.i("------getStatusBarHeight--begin---");
        int statusBarHeight = 0;
        if (window != null) {
            Rect frame = new Rect();
            window.getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }
        // Unlike the top inset, the bottom inset is measured from the activity through
        // NavigationBarUtil, not from the stored window.
        int navigationBarHeight = NavigationBarUtil.getNavigationBarHeight(mActivity);

        // A top of 72 and a bottom of 126 give {"topBarHeight": 72,"bottomBarHeight": 126}.
        String jsObjString = String.format("{\"topBarHeight\": %d,\"bottomBarHeight\": %d}", statusBarHeight, navigationBarHeight);

        MyLogger.i("------getStatusBarHeight--begin---jsObjString=" + jsObjString);

        return jsObjString;
    }


    public void setNavigationBarColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything it cannot parse.
        mActivity.getWindow().setNavigationBarColor(Color.parseColor(color));
    }


    public void openMiniProgram(String userName, String path) {
        MyLogger.i("------openMiniProgram--begin---");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        // An empty path leaves req.path unset, so WeChat opens the mini program at its default
        // page; a null path throws here.
        if (!path.isEmpty()) {
            req.path = path;
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // The send callback's success flag is relayed to the remote "openMiniProgramResult"
        // method.
        getWxApi().sendReq(req, new SendReqCallback() {
            @Override
            public void onSendFinish(boolean success) {
                sendOpenMiniProgramResult(success);
            }
        });
    }

    public void sendOpenMiniProgramResult(boolean success) {
        Object[] params = {success};
        callMethod(new MethodData("openMiniProgramResult", params));
    }


    public void startInitUmeng() {
        MyLogger.i("------startInitUmeng--begin---");
        // Umeng setup is delegated to MyApplication using the application context, not the
        // activity.
        MyApplication.initUmeng(appContext);
    }


    public void sendUMengDeviceToken(String arg) {
        Object[] params = {arg};
        callMethod(new MethodData("uMengDeviceToken", params));
    }

    public void sendUmengPushMessage(String type, String msg) {
        MyLogger.i("------sendUmengPushMessage--type=" + type + " msg=" + msg);
        // The push type and message go out as two separate arguments, in that order.
        Object[] params = {type, msg};
        callMethod(new MethodData("onPushMessage_ToArkui", params));
    }


    public void playTextVoice(String text) {
        // 填入想要合成的文本
        GlobalContext.getInstance().getTTs().speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    public void requestAccess(int type, Object obj) {
        // obj.toString() is called for logging before any JSON is built, so a null obj throws a
        // NullPointerException here.
        MyLogger.i("------requestAccess--requestAccess=" + type + " obj.toString=" + obj.toString());
        try {
            JSONObject _jsObj = new JSONObject();
            _jsObj.put("type", type);
            _jsObj.put("obj", obj);
            callback.onSomeAction(ActionType.REQUEST_ACCESS, _jsObj.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void sendRequestPermissionResult(int requestCode, boolean isGranted) {
        Object[] params = {requestCode, isGranted};
        callMethod(new MethodData("onRequestPermissionResult_ToArkui", params));
    }

    public void sendRequestAccessResult(Object[] params) {
        // The argument array is passed on unchanged, so its layout is set entirely by the caller.
        callMethod(new MethodData("onRequestAccessResult_ToArkui", params));
    }

    public void sendLocationChanged(Location location) {
        //☀️ 转换坐标系
        double wgs84Latitude = location.getLatitude();
        double wgs84Longitude = location.getLongitude();
        // Converts the WGS-84 fix to GCJ-02, and the next line sends the result with element 1
        // before element 0.
        double[] gcj02 = MyGPSUtil.wgs84_gcj02(wgs84Latitude, wgs84Longitude);
        Object[] params = {gcj02[1], gcj02[0]};
        callMethod(new MethodData("onLocationChanged_ToArkui", params));
    }

    // 上传至服务器
    public void requestUpload(String paths) {
        MyLogger.i("------requestUpload--paths=" + paths);

        JSONObject _jsObj = null;
        try {
            _jsObj = new JSONObject();
            // paths must be JSON array text: ["a.jpg","b.jpg"] becomes
            // {"paths_json":["a.jpg","b.jpg"]}; any other text fails parsing and is logged, then
            // rethrown.
            _jsObj.put("paths_json", new JSONArray(paths));
            callback.onSomeAction(ActionType.REQUEST_UPLOAD, _jsObj.toString());
        } catch (JSONException e) {
            MyLogger.i("------requestUpload--err=" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    public void requestUploadAvatar(String path) {
        MyLogger.i("------requestUploadAvatar--paths=" + path);
        JSONObject _jsObj;
        try {
            _jsObj = new JSONObject();
            // Unlike requestUpload, the avatar path is stored as a plain string, not parsed as
            // JSON.
            _jsObj.put("path", path);
            callback.onSomeAction(ActionType.REQUEST_UPLOAD_AVATAR, _jsObj.toString());
        } catch (JSONException e) {
            MyLogger.i("------requestUploadAvatar--err=" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    public void sendUploadResult(Object[] params) {
        callMethod(new MethodData("onUploadResult_ToArkui", params));
    }

    //  从服务器下载
    public void requestDownload(String fileUrl) {
        MyLogger.i("------requestDownload--fileUrl=" + fileUrl);
        JSONObject _jsObj = null;
        try {
            _jsObj = new JSONObject();
            _jsObj.put("fileUrl", fileUrl);
            callback.onSomeAction(ActionType.REQUEST_DOWNLOADFILE, _jsObj.toString());
        } catch (JSONException e) {
            MyLogger.i("------requestDownload--err=" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    public void sendDownloadResult(boolean isSuccess, String path) {
        // The remote side gets the success flag first, then the local path.
        Object[] params = {isSuccess, path};
        callMethod(new MethodData("onDownloadResult_ToArkui", params));
    }

    /**
     * These static fields are shared across the whole process, so every later reader sees the new
     * credentials; onLogout resets both to empty strings.
     */
    public void updateUidAndToken(String uid, String token) {
        CommonConst.uid = uid;
        CommonConst.token = token;
    }

    /**
     * No hash is computed here; the request only goes to the callback, and sendFileMD5Result later
     * returns the path beside the hash so the two can be paired.
     */
    public void getFileMD5(String path) {
        MyLogger.i("------getFileMd5--paths=" + path);
        JSONObject _jsObj;
        try {
            _jsObj = new JSONObject();
            _jsObj.put("path", path);
            callback.onSomeAction(ActionType.REQUEST_FILEMD5, _jsObj.toString());
        } catch (JSONException e) {
            MyLogger.i("------getFileMd5--err=" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    public void sendFileMD5Result(String path, String md5) {
        Object[] params = {path, md5};
        callMethod(new MethodData("sendFileMD5Result_ToArkui", params));
    }

    public void setClipBoard(String content) {
        ClipboardManager clipboard = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Sets plain text with a fixed label, replacing whatever the clipboard held.
        ClipData clip = ClipData.newPlainText("label", content);
        clipboard.setPrimaryClip(clip);
    }

    public void showOptionDialog(String type) {
        MyLogger.i("------showOptionDialog--type=" + type);
        JSONObject _jsObj;
        try {
            _jsObj = new JSONObject();
            _jsObj.put("type", type);
            callback.onSomeAction(ActionType.REQUEST_OPTION_DIALOG, _jsObj.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void openPage(int type, String json) {
        MyLogger.i("---Android---openPage--type=" + type);
        JSONObject _jsObj;
        try {
            _jsObj = new JSONObject();
            _jsObj.put("type", type);
            // json is kept as an escaped string: openPage(2, "{\"a\":1}") yields
            // {"type":2,"json":"{\"a\":1}"}, unlike sendCommand, which nests the parsed object.
            _jsObj.put("json", json);
            callback.onSomeAction(ActionType.REQUEST_OPENPAGE, _jsObj.toString());
        } catch (JSONException e) {
            MyLogger.i("---Android---openPage.catch.message=" + e.getMessage());
            throw new RuntimeException(e);
        }
    }


    public void onLogout(String data) {
        // Credentials are cleared before the remote side is told, so any native code running
        // afterwards sees the logged-out state.
        CommonConst.uid = "";
        CommonConst.token = "";
        Object[] params = {data};
        callMethod(new MethodData("onLogoutResult_ToArkui", params));
    }


    /**
     * "notify" checks whether notifications are enabled; any other key maps through
     * CommonConst.getPermissions to a permission list, and the state is granted only if every
     * entry is granted. An empty list leaves it granted.
     */
    public void getPermissionState(String arg) {
        boolean isGranted = true;
        if ("notify".equals(arg)) {
            isGranted = AppInfoHelper.areNotificationsEnabled(this.appContext);
        } else {
            String[] strs = CommonConst.getPermissions(arg);
            MyLogger.i("---getPermissions.strs=" + Arrays.toString(strs));
            for (int i = 0; i < strs.length; i++) {
                if (ContextCompat.checkSelfPermission(this.appContext, strs[i]) != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
        }
        // the state is passed on as 1 (granted) or 0 (not granted)
        Object[] params = {isGranted ? 1 : 0};
        callMethod(new MethodData("onPermissionStateResult_ToArkui", params));
    }

    public void sendCommand(String command, String json) {
        MyLogger.i("------sendCommand--fileUrl=" + command);
        JSONObject _jsObj = null;
        try {
            _jsObj = new JSONObject();
            _jsObj.put("command", command);
            // json must be valid object text; for example sendCommand("x", "[1]") fails parsing
            // and rethrows as RuntimeException.
            _jsObj.put("json", new JSONObject(json));
            callback.onSomeAction(ActionType.REQUEST_COMMAND, _jsObj.toString());
        } catch (JSONException e) {
            MyLogger.i("------sendCommand--err=" + e.getMessage());
            throw new RuntimeException(e);
        }

    }
}
