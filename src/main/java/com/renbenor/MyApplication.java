/*
 * Sets up process-wide state when the application starts: analytics pre-initialisation and a copy
 * of assets into the files directory when the app version calls for it. The stored version code
 * decides whether the copy runs. It is updated after a successful copy, or when no copy was
 * needed. initUmeng does the full analytics and push setup separately and forwards the push device
 * token to ArkUI through the bridge in GlobalContext.
 */
package com.renbenor;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;
import com.renbenor.common.CommonConst;
import com.renbenor.common.GlobalContext;
import com.renbenor.common.MyLogger;
import com.renbenor.helper.AppInfoHelper;
import com.renbenor.helper.MyDataHelper;
import com.renbenor.helper.PushHelper;

import ohos.stage.ability.adapter.StageApplication;

public class MyApplication extends StageApplication {

	@Override
	public void onCreate() {
		MyLogger.i("MyApplication");
		super.onCreate();
		MyLogger.i("MyApplication onCreate");
		UMConfigure.setLogEnabled(true);
		// Only preInit runs here; the full UMConfigure.init and push registration are in
		// initUmeng.
		UMConfigure.preInit(this,CommonConst.UMENG_APP_KEY,CommonConst.CHANNEL);
		checkAndUpdateArkuiResource();
	}

	public  void checkAndUpdateArkuiResource() {

		String curVersion=new AppInfoHelper(this).getVersionCode();
		String oldAppVCode=new MyDataHelper(this).getAppVersionCode();
		boolean isNeedUpdate;
        // The version is saved only after a whole copy, so a failed or cut-off copy is retried at
        // the next start. Examples: new install at 311 ("0") copies,
        // new install at 312 does not, 311→312 copies, and an unchanged version does not. A
        // non-numeric version code throws NumberFormatException.
        isNeedUpdate=(Integer.parseInt(curVersion)==311&&oldAppVCode.equals("0"))//311首次启动
				||(!oldAppVCode.equals("0"))&&(!oldAppVCode.equals(curVersion));

		MyLogger.i("--------checkAndUpdateImageResource-------curVersion="+curVersion+" oldAppVCode="+oldAppVCode+" isNeedUpdate="+isNeedUpdate);

		// A failed copy returns before the version is saved.
		if (isNeedUpdate && !new MyDataHelper(this).copyAssetsToFileDir()) {
			return;
		}
		// Also reached when no copy was needed, so after any run without a failed copy the stored
		// value equals the current version.
		new MyDataHelper(this).saveAppVersionCode(curVersion);
	}
	public static void initUmeng(Context context) {
		UMConfigure.init(context, CommonConst.UMENG_APP_KEY, CommonConst.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
		/**
		 * 注册推送服务，每次调用register方法都会回调该接口
		 */
		final PushAgent mPushAgent = PushAgent.getInstance(context);
		PushHelper.setting(mPushAgent);
		mPushAgent.register(new UPushRegisterCallback() {
			@Override
			public void onSuccess(String deviceToken) {
				MyLogger.i("deviceToken: " + deviceToken);
				MyLogger.i("getDeviceToken: " + PushAgent.getInstance(context).getRegistrationId());
				//在此回调中注册推送服务
				PushHelper.registerDevicePush(context);
				// The bridge is read when this callback fires, so it depends on a bridge having
				// already been stored in GlobalContext.
				GlobalContext.getInstance().getBridge().sendUMengDeviceToken(deviceToken);
			}

			@Override
			public void onFailure(String s, String s1) {
				MyLogger.e( "register failed! code:" + s + ",desc:" + s1);
			}
		});
	}
}
