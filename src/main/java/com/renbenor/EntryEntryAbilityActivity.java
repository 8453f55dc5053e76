/*
 * Hosts the ArkUI stage page on Android and acts as the native end of its bridge. onCreate builds
 * a BridgeManager and stores it in GlobalContext; ArkUI messages arrive in onSomeAction, which
 * routes each action type to a handler. Handlers that need the system ask for permissions or
 * launch pickers, the camera, the scanner or settings pages. The answers come back through
 * onActivityResult and the EasyPermissions callbacks, which send results to ArkUI through the
 * stored bridge. takePhotoPath carries a photo Uri from the start of a capture to its result, and
 * a lazily made single-thread executor runs MD5 work. onDestroy stops the location and keep-alive
 * services and releases the executor and the TTS engine.
 */
package com.renbenor;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renbenor.bean.PermissionsReqMsg;
import com.renbenor.common.CommonConst;
import com.renbenor.common.GlobalContext;
import com.renbenor.common.MyLogger;
import com.renbenor.helper.AppInfoHelper;
import com.renbenor.helper.DownloadHelper;
import com.renbenor.helper.MapHelper;
import com.renbenor.helper.MediaHelper;
import com.renbenor.helper.MyDataHelper;
import com.renbenor.helper.UploadHelper;
import com.renbenor.service.KeepAliveService;
import com.renbenor.service.LocationServer;
import com.renbenor.utils.MD5Callable;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import ohos.stage.ability.adapter.StageActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class EntryEntryAbilityActivity  extends  StageActivity implements OnActionCallback, EasyPermissions.PermissionCallbacks

{

	/**
	 * Created on the first MD5 request and shut down in onDestroy. Because it is single-threaded,
	 * it runs tasks one at a time in the order they were submitted.
	 */
	private ExecutorService executorService=null;
    /**
     * Replaced on each REQUEST_INIT and also stored in GlobalContext; set to null after shutdown
     * in onDestroy.
     */
    private TextToSpeech tts;
    private LocationServer locationServer;

	private boolean isBound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        MyLogger.i("---Android EntryEntryAbilityActivity.onCreate---");
		Window window = getWindow();
		window.getDecorView().setSystemUiVisibility(//布局延伸到导航栏下方，状态栏使用深色文字
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		initArkuiBridge();
		setInstanceName("com.renbenor:entry:EntryAbility:");
		super.onCreate(savedInstanceState);
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLogger.i("----Android EntryAbilityActity--onDestroy-----");
        // Runs on every destroy, even if location was never started; see stopLocationService for
        // how the stop is delivered.
        stopLocationService();
        Intent mKeepAliveIntent=new Intent(EntryEntryAbilityActivity.this, KeepAliveService.class);
        stopService(mKeepAliveIntent);
        if (executorService != null) {
            executorService.shutdown(); // 关闭线程池
        }
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        // finishAffinity also finishes the activities of the same affinity that sit below this one
        // in the task.
        finishAffinity();

    }

	private void initArkuiBridge() {
		// GlobalContext keeps this bridge. Every result this class sends to ArkUI goes through
		// GlobalContext.getBridge(), so the bridge must be set before any handler runs.
		BridgeManager bridgeManager = new BridgeManager(this, "ArkUI_Bridge", getInstanceId(), getWindow(), this);
		GlobalContext.getInstance().setBridge(bridgeManager);
	}


 private void  regToWx(){


        MyLogger.i("-----regToWx---begin---");

        // The third argument true asks the SDK to check the app signature; the registered API
        // object is then stored in GlobalContext for other code.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",true);
        api.registerApp("YOUR_WX_APP_ID");
        MyLogger.i("-----regToWx---end---");
     GlobalContext.getInstance().setWxApi(api);

    }
    private void initTTs()
    {
        if (tts != null) {
            tts.shutdown();
        }

        // onInit runs later, once the engine has bound. Until then the engine exists but has no
        // language, rate or pitch set.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    int result = tts.setLanguage(Locale.CHINESE);
                    tts.setSpeechRate(1.3f); // 语速
                    tts.setPitch(1.0f); // 音调
                    // An unsupported or missing Chinese voice is only logged; the engine stays in
                    // use whatever its language is.
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        MyLogger.e( "TTS Language is not supported");
                    } else {
                        MyLogger.i("TTS Language setting success");
                    }
                } else {
                    MyLogger.e("TTS Initialization Failed!---status="+status);
                }
            }
        });
        // The engine is stored right away, before onInit reports, so other code can get an engine
        // that is not ready yet.
        GlobalContext.getInstance().setTTs(tts);
    }



	// arkUI端回传的消息
	@Override
	public void onSomeAction(ActionType actionType, String json) {

        MyLogger.i("------onSomeAction---actionType="+actionType);
        MyLogger.i("------onSomeAction---json="+json);
		try {
            // Every action body must be a JSON object. A malformed string throws JSONException,
            // which is logged and rethrown unchecked to the caller.
            JSONObject jObj = new JSONObject(json);

            // REQUEST_INIT registers WeChat and creates a new TextToSpeech each time it arrives,
            // shutting down the one before.
            // Action types not listed below are ignored.
            if (actionType == ActionType.REQUEST_INIT) {
                regToWx();
                initTTs();

            }
            else if (actionType == ActionType.REQUEST_ACCESS) {
                requestAccessProcess(jObj) ;
            }
            else if(actionType ==ActionType.REQUEST_UPLOAD){
                requestUploadProcess(jObj);
            }
            else if(actionType ==ActionType.REQUEST_UPLOAD_AVATAR){
                requestUploadAvatarProcess(jObj);
            }

            else if (actionType == ActionType.REQUEST_DOWNLOADFILE) {
                requestDownloadProcess(jObj);
            }
            else if (actionType == ActionType.REQUEST_FILEMD5) {
                getFileMD5Process(jObj);
            }
            else if (actionType == ActionType.REQUEST_OPTION_DIALOG) {
                requestOptionDialogProcess(jObj);
            }
            else if (actionType == ActionType.REQUEST_OPENPAGE) {
                openPage(jObj);
            }
            else if(actionType == ActionType.REQUEST_COMMAND){
                commandProcess(jObj);
            }

        } catch (JSONException e) {
            MyLogger.e("------onSomeAction.catch.err="+e.getMessage());
            throw new RuntimeException(e);
        }
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {


		super.onActivityResult(requestCode, resultCode, data);
        MyLogger.i("----onActivityResult---requestCode=" + requestCode+" resultCode="+resultCode+" data.isNull="+(data==null));
		// Codes above 1000 mark a return from the system settings page, which onPermissionsDenied
		// opens with the original code plus 1000. For example, a request made with code 5 comes
		// back as 1005, and its permissions are looked up again under 5. resultCode is not
		// checked, because only the current grant state matters.
		if(requestCode>1000){//从系统设置页返回，请求码为原请求码+1000
            int orgRequestCode=requestCode-1000;
            String[] permissions = getPermissions(orgRequestCode);
            // If the user granted the permissions in settings, the normal granted path runs and
            // starts the picker, camera, scanner or service.
            if (EasyPermissions.hasPermissions(this, permissions)) {
                onPermissionsGranted(orgRequestCode, Arrays.asList(permissions));
            }
            else{
              // Still denied: ArkUI gets false for the original code, and no further dialog is
              // shown.
              GlobalContext.getInstance().getBridge().sendRequestPermissionResult(orgRequestCode, false);
            }

        }
		else if (requestCode== CommonConst.ACCESS_USER_PHOTO) {//从图库选择图片
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri selectedImageUri = data.getData();
                String fileDirPath_absolute = new MediaHelper(this).saveBitmapToFilesDir(selectedImageUri);
				Object[] result = new Object[]{requestCode, "file://" + fileDirPath_absolute};
				GlobalContext.getInstance().getBridge().sendRequestAccessResult(result);//直接进行返回
			}
		}
        else if( requestCode==CommonConst.ACCESS_CAMERA_PICTURE){//拍照
            // takePhotoPath was set when the capture started in onPermissionsGranted; it is null
            // if no capture began in this activity instance.
            MyLogger.i("-----takePhoto----takePhotoPath="+takePhotoPath);
            // A cancelled capture sends nothing back to ArkUI.
            if(resultCode==Activity.RESULT_OK){
                String fileDirPath_absolute = new MediaHelper(this).copyTakePhotoToAppFiles(takePhotoPath);
                Object[] result = new Object[]{requestCode, "file://" + fileDirPath_absolute};
                GlobalContext.getInstance().getBridge().sendRequestAccessResult(result);//直接进行返回
            }

        }
        else if (requestCode==CommonConst.ACCESS_USER_PHOTO_CUT||requestCode==CommonConst.ACCESS_CAMERA_PICTURE_CUT) {//选择或拍摄头像后进行裁剪
            if (resultCode == Activity.RESULT_OK) {
                // The gallery case reads the Uri from the result Intent and the camera case uses
                // the stored takePhotoPath. With neither, no crop starts.
                Uri sourceUri=null;
                if(requestCode==CommonConst.ACCESS_USER_PHOTO_CUT){
                    if(data!=null)
                        sourceUri= data.getData();
                }
                else
                    sourceUri= takePhotoPath;

                // A successful crop returns later to this method under UCrop.REQUEST_CROP.
                if(sourceUri!=null)
                    new MediaHelper(this).startCrop(sourceUri);
            }
        }
        else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK && data!=null) {
                // The output Uri only decides whether a reply is sent; the path sent is built from
                // the cache directory and the file name cropped.jpg.
                Uri resultUri = UCrop.getOutput(data);
                if(resultUri!=null){
                    File outDir = getCacheDir();
                    File croppedImageFile = new File(outDir, "cropped.jpg");//输出文件
                    String newPath=croppedImageFile.getAbsolutePath();
                    Object[] result = new Object[]{requestCode, "file://" + newPath};//返回成功结果
                    MyLogger.i("-----CutPic----newPath="+newPath);
                    GlobalContext.getInstance().getBridge().sendRequestAccessResult(result);//把资源返回给js端
                }
            }

        }
        else if (requestCode==CommonConst.ACCESS_SCAN){//扫描二维码
            // The scanned text comes from the scanned_data extra; a cancelled scan or a missing
            // Intent sends nothing.
            if (resultCode == Activity.RESULT_OK && data!=null) {

                Object[] result = new Object[]{requestCode,  data.getStringExtra("scanned_data")};//返回成功结果
                MyLogger.i("-----scanned_data==="+ data.getStringExtra("scanned_data"));
                GlobalContext.getInstance().getBridge().sendRequestAccessResult(result);//把资源返回给js端
            }
        }

	}


    /**
     * Maps a request code to the runtime permissions it needs; a code with no mapping gets an
     * empty array. Photo access needs READ_MEDIA_IMAGES from TIRAMISU on, and both external
     * storage permissions below that.
     */
    public String[] getPermissions(int requestCode) {
		if(requestCode==CommonConst.ACCESS_LOCATION){
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        }else if(requestCode==CommonConst.ACCESS_USER_PHOTO|| requestCode==CommonConst.ACCESS_USER_PHOTO_CUT){
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                    : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        else if(requestCode==CommonConst.ACCESS_CAMERA_PICTURE || requestCode==CommonConst.ACCESS_CAMERA_PICTURE_CUT || requestCode==CommonConst.ACCESS_CAMERA_VIDEO||requestCode==CommonConst.ACCESS_SCAN){
            return new String[]{Manifest.permission.CAMERA};
        }
        else{
            return new String[]{};
        }
	}
    /**
     * Builds the title and text for the rationale and settings dialogs. It groups request codes
     * the same way as getPermissions, so each permission set gets matching wording.
     */
    private PermissionsReqMsg getPermissionsMsgObj(int requestCode){
        String title,message;
        if(requestCode==CommonConst.ACCESS_LOCATION){
            title= "位置权限已被您拒绝";
            message= "使用该功能需获取设备的定位权限，请点击确定去获取权限！";
        }	else if(requestCode==CommonConst.ACCESS_USER_PHOTO|| requestCode==CommonConst.ACCESS_USER_PHOTO_CUT){
            title= "文件访问权限已被您拒绝";
            message= "使用该功能需读取设备的照片，请点击确定去获取权限！";
        }
        else if(requestCode==CommonConst.ACCESS_CAMERA_PICTURE || requestCode==CommonConst.ACCESS_CAMERA_PICTURE_CUT || requestCode==CommonConst.ACCESS_CAMERA_VIDEO
        ||requestCode==CommonConst.ACCESS_SCAN){
            title= "相机权限已被您拒绝";
            message= "使用该功能需使用相机，请点击确定去获取权限！";
        }
        else{
            title= "权限已被您拒绝";
            message= "使用该功能需获取相关权限，请点击确定获取权限！";
        }
        return new PermissionsReqMsg(title,message );

    }

    /**
     * Set when a capture starts and read when its camera result arrives; it stays null until the
     * first capture in this instance.
     */
    private Uri takePhotoPath;
    public void requestAccessProcess(JSONObject jObj) throws JSONException {

        // The permission set is looked up before the branches, but the call, stop-location and
        // app-info branches never use it.
        int requestCode=jObj.getInt("type");
        MyLogger.i("----requestAccessProcess---type="+requestCode);
        String[] permissions=getPermissions(requestCode) ;
        if (requestCode==CommonConst.ACCESS_CALLPHONE){//拨打电话
            JSONObject jParObj=jObj.getJSONObject("obj");
            // The number is taken from obj.phoneNumber and placed after tel: exactly as given.
            Uri uri = Uri.parse("tel:"+jParObj.getString("phoneNumber"));
            // ACTION_DIAL only opens the dialer with the number filled in, so no runtime
            // permission is requested.
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(intent);

        }
        else if(requestCode==CommonConst.ACCESS_STOP_LOCATION){//停止定位
            stopLocationService();
        }
        else if(requestCode==CommonConst.ACCESS_APPINFO){//获取app信息
            getAppInfoProcess();
        }
        else{
            // If the permissions are already granted, this goes straight to the granted handler,
            // which starts the action and also reports true to ArkUI.
            if (EasyPermissions.hasPermissions(this, permissions)) {
                onPermissionsGranted(requestCode, Arrays.asList(permissions));
            }
            else{
                // Otherwise the system prompt is shown. The answer arrives through
                // onRequestPermissionsResult and ends in onPermissionsGranted or
                // onPermissionsDenied, under the same request code.
                EasyPermissions.requestPermissions(
                        this,
                        getPermissionsMsgObj(requestCode).getMessage(),
                        requestCode,
                        permissions
                );
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将处理委托给EasyPermissions库
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
// 下面两个方法实现EasyPermissions.PermissionCallbacks的回调

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        MyLogger.i("----onPermissionsGranted----success--" + requestCode+" list=" + list);
        // Each branch starts the work the permission was asked for; the outcome of that work
        // arrives later through onActivityResult.
        if (requestCode==CommonConst.ACCESS_LOCATION) {
            startLocationService();
        } else if (requestCode == CommonConst.ACCESS_USER_PHOTO|| requestCode==CommonConst.ACCESS_USER_PHOTO_CUT) {
            new MediaHelper(this).pickImage(requestCode);
        }
        else if( requestCode==CommonConst.ACCESS_CAMERA_PICTURE|| requestCode==CommonConst.ACCESS_CAMERA_PICTURE_CUT){
           // Keeps the Uri returned by takePhoto so the camera result handler can find the file.
           takePhotoPath= new MediaHelper(this).takePhoto(requestCode) ;
        }
        else if (requestCode == CommonConst.ACCESS_SCAN) {
            Intent scan = new Intent(this, QRCodeScannerActivity.class);
            // The scanner's reply comes back to onActivityResult under ACCESS_SCAN.
            startActivityForResult(scan, requestCode);
        }

        // Sent for every granted code, including codes with no branch above such as
        // ACCESS_CAMERA_VIDEO, and before the started action finishes.
        GlobalContext.getInstance().getBridge().sendRequestPermissionResult(requestCode, true);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        MyLogger.i("----onPermissionsDenied---failed---" + requestCode+" list=" + list);
        // Only a permanent denial can lead to the settings dialog; a plain denial just reports
        // false.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            // 这里应该只引导一次，记录一下已经引导过了
            if(new MyDataHelper(this).checkPermissionsHis(list)){
              PermissionsReqMsg permissionsReqMsg=getPermissionsMsgObj(requestCode);
            // 如果权限已被永久拒绝，用户需要手动在设置中打开
                new AppSettingsDialog.Builder(this)
                        .setTitle(permissionsReqMsg.getTitle())
                        .setRationale(permissionsReqMsg.getMessage())
                        .setRequestCode(requestCode+1000)
                        .build()
                        .show();
            }
            else{
                new MyDataHelper(this).savePermissionsHis(list);
            }
        }

        // ArkUI gets false even while the settings dialog is showing; a later grant in settings
        // then sends true for the same code.
        GlobalContext.getInstance().getBridge().sendRequestPermissionResult(requestCode, false);
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// From Android O on, getRunningServices reports only the caller's own services, which is
		// enough for this check. The class name must match exactly.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	// 启动定位服务
	private void startLocationService() {
        MyLogger.i("----startLocationService------");
		// The running check keeps a second start from being sent to a service that is already
		// running.
		if (!isMyServiceRunning(LocationServer.class)) {
			Intent serviceIntent = new Intent(this,LocationServer.class);
			// From O on the service is started as a foreground service, so it must call
			// startForeground soon after it starts.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(serviceIntent);
			} else {
				startService(serviceIntent);
			}
		} else {
			MyLogger.i( "LocationService is already running.");
		}

	}

	// 停止定位服务
	private void stopLocationService() {
        MyLogger.i("----stopLocationService------");
		// The stop is sent as a STOP_FOREGROUND_SERVICE action through startService, so the
		// service itself has to handle that action. If the service was not running, this call
		// starts it to deliver the action.
		Intent serviceIntent = new Intent(this, LocationServer.class);
		serviceIntent.setAction("STOP_FOREGROUND_SERVICE");
		startService(serviceIntent);
	}

	public void  requestUploadProcess(JSONObject jObj) throws JSONException {

		// paths_json must be a JSON array of strings; an empty array passes a zero-length array to
		// the upload helper.
		JSONArray jsonArray = jObj.getJSONArray("paths_json");
		String[] pathsArr = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			pathsArr[i] = jsonArray.getString(i);
		}

		new UploadHelper(this).startUploadFiles(pathsArr);
	}
    public void  requestUploadAvatarProcess(JSONObject jObj) throws JSONException {
        MyLogger.i("-------requestUploadAvatarProcess---");
        String path = jObj.getString("path");
        new UploadHelper(this).startUploadAvatar(path);
    }


	public void  requestDownloadProcess(JSONObject jObj) throws JSONException {
		String fileUrl = jObj.getString("fileUrl");
		DownloadHelper downloadHelper = new DownloadHelper();
		// The callbacks may run on a worker thread, so each bridge call is posted to the UI
		// thread.
		downloadHelper.downloadFile(this, fileUrl, new DownloadHelper.DownloadCallback() {
			@Override
			public void onDownloadSuccess(File file) {
				runOnUiThread(() -> {
                    // Success sends the local absolute path; failure sends the exception message
                    // in the same slot.
                    GlobalContext.getInstance().getBridge().sendDownloadResult(true, file.getAbsolutePath());//把资源返回给js端
				});
			}

			@Override
			public void onDownloadFailed(Exception e) {
				runOnUiThread(() -> {
                    GlobalContext.getInstance().getBridge().sendDownloadResult(false, e.getMessage());//把资源返回给js端
				});
			}
		});

	}

	public void  getFileMD5Process(JSONObject jObj) throws JSONException {

		if (executorService == null) {
			// Made lazily, so an activity that never asks for an MD5 creates no thread.
			executorService = Executors.newSingleThreadExecutor();
		}
		String path = jObj.getString("path");
		path = path.replace("file://", "");
		File file = new File(path );
		Callable<String> computeMd5 = new MD5Callable(file);//计算md5的任务
		Future<String> future = executorService.submit(computeMd5);
		String finalDirPath_absolute = path;
		// This waiter is queued on the same single thread, so it starts only after the hash task
		// ends, and future.get() returns at once. The two tasks of one request also stay in order
		// with those of other requests.
		executorService.execute(() -> {
			try {
				String md5 = future.get();
				runOnUiThread(() -> {
					// A null hash is only logged, so ArkUI gets no reply for that file.
					if (md5 != null) {
						MyLogger.i("MD5: " + md5);
						// 在主线程中返回结果

                        GlobalContext.getInstance().getBridge().sendFileMD5Result(finalDirPath_absolute, md5);
					} else {
						MyLogger.i("Failed to calculate MD5");
					}
				});
			} catch (InterruptedException | ExecutionException e) {
				// An interruption or a failure inside MD5Callable is logged and also leaves ArkUI
				// without a reply.
				e.printStackTrace();
				runOnUiThread(() -> {
					MyLogger.e("Error calculating MD5");
				});
			}
		});
	}

	public void  requestOptionDialogProcess(JSONObject jObj) throws JSONException {
		String type = jObj.getString("type");
		// Only the image type has a dialog; any other type returns without a reply.
		if(!type.equals("image"))
			return;
		new AlertDialog.Builder(this)
				.setTitle("添加图片")
				.setItems(new CharSequence[]{"拍摄照片", "从图库中选择"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index of the tapped item: 0 maps to camera capture and 1 to
						// gallery picking.
						if (which >= 0) {
							int[] requestCodes = {CommonConst.ACCESS_CAMERA_PICTURE, CommonConst.ACCESS_USER_PHOTO};//拍照、从图库选择
							int requestCode = requestCodes[which];
							try {
								// A new JSON object holding just type is built, so the choice goes
								// through the same permission path as a REQUEST_ACCESS message.
								JSONObject jObj=new JSONObject();
								jObj.put("type", requestCode);
								requestAccessProcess(jObj);
							} catch (JSONException e) {
								throw new RuntimeException(e);
							}
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	public void  openPage(JSONObject jObj) throws JSONException {
		int type = jObj.getInt("type");
        MyLogger.i("-------openPage---"+type);
        // json holds a JSON object encoded as a string, so it is parsed again here; a missing or
        // malformed value throws JSONException.
        JSONObject obj=new JSONObject(jObj.getString("json"));
        if(type==CommonConst.OPENPAGE_SYSTEM_MAP){//打开地图
            MyLogger.i("-------openMap---obj="+obj.toString());
            // The map case returns early and never reaches the settings or browser launch below.
            new MapHelper(this).callMap(obj);
            return;
        }
        MyLogger.i("-------openPage-2222--"+type);
		Intent intent = new Intent();
		if (type == CommonConst.OPENPAGE_SETTING_NOTIFICATION) {//打开APP设置-通知设置
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// From O on, the package and channel-id extras are used, and the channel id passed
				// is the package name.
				intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
						.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName())
						.putExtra(Settings.EXTRA_CHANNEL_ID, getPackageName());
			} else {
				// Before O, the extras app_package and app_uid are used instead.
				intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
						.putExtra("app_package", getPackageName())
						.putExtra("app_uid", getApplicationInfo().uid);
			}
		}
		else if(type == CommonConst.OPENPAGE_SYSTEM_BROWSER){//打开浏览器
            MyLogger.i("-------openPage-33333--url="+obj.getString("url"));
			intent.setAction(Intent.ACTION_VIEW);
			// The url is used as given; a url that no app can open ends in the toast below.
			intent.setData(Uri.parse( obj.getString("url")));
		}
		else if(type== CommonConst.OPENPAGE_APP_SETTING_DETAILS){//打开APP设置
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", getPackageName(), null));
		}
		// 尝试启动目标Activity
		try {
			// A type that matches none of the branches still reaches this call with an Intent that
			// has no action or data.
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 处理异常
			Toast.makeText(this, "打开失败！", Toast.LENGTH_SHORT).show();
		}
	}
    //特殊命令
    public void  commandProcess(JSONObject jObj) throws JSONException {
        MyLogger.i("------commandProcess--------jObj="+jObj.toString());
        String command=jObj.getString("command");
        // Unlike openPage, json here must be a real JSON object, not a string, or getJSONObject
        // throws.
        JSONObject obj=jObj.getJSONObject("json");
        MyLogger.i("------commandProcess--------command="+command+" obj.toString="+obj.toString());
        // Commands are matched exactly and are case-sensitive; any other command is ignored.
        if(command.equals("startKeepService")){
            Intent mKeepAliveIntent=new Intent(EntryEntryAbilityActivity.this, KeepAliveService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On UPSIDE_DOWN_CAKE and later, the data-sync service type is passed as an extra.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                    mKeepAliveIntent.putExtra("foregroundServiceType", ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                startForegroundService(mKeepAliveIntent);
            } else {
                startService(mKeepAliveIntent);
            }
        }
        else if(command.equals("printLog")){
            // Changes a static MyLogger flag for the whole process until the next printLog
            // command.
            MyLogger.isPrint=obj.getBoolean("isPrint");
        }
        else if(command.equals("Save_to_album")){
            new MediaHelper(this).savePicToAlbum(obj.getString("path"));
        }

    }
    //获取app版本号、版本名、应用名
    public void getAppInfoProcess(){
        MyLogger.i("------getAppInfoProcess--------");
        AppInfoHelper appInfoHelper=new AppInfoHelper(this);
        JSONObject jObj=new JSONObject();
        // A failed put is logged, and the JSON built so far is still sent.
        try {
            jObj.put("versionCode", appInfoHelper.getVersionCode());
            jObj.put("versionName",appInfoHelper.getVersionName());
            jObj.put("appName", appInfoHelper.getAppName());
        } catch (JSONException e) {
            MyLogger.i("------getAppInfoProcess--catch.err="+e.getMessage());
            e.printStackTrace();
        }
        // The app info goes back as a JSON string under the ACCESS_APPINFO code, on the same
        // result channel the pickers use.
        Object[] result = new Object[]{CommonConst.ACCESS_APPINFO, jObj.toString()};
        GlobalContext.getInstance().getBridge().sendRequestAccessResult(result);//直接进行返回
    }
}
