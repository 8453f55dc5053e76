/*
 * Wires the app into the Umeng push service: registerDevicePush enables the phone-vendor push
 * channels, and setting installs handlers on a PushAgent for delivered notifications, custom
 * messages, notification clicks, third-party tokens and in-app messages. Delivered notifications
 * and custom messages are forwarded to the bridge from GlobalContext tagged "forword", and a click
 * that launches the app is forwarded tagged "click". A notification with custom data also has its
 * title read aloud through the shared TextToSpeech. The remaining callbacks only log.
 */
package com.renbenor.helper;

import android.app.Notification;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushInAppMessageCallback;
import com.umeng.message.api.UPushThirdTokenCallback;
import com.umeng.message.entity.UMessage;
import com.renbenor.bean.PushMsgData;
import com.renbenor.common.GlobalContext;
import com.renbenor.common.MyLogger;

import org.android.agoo.honor.HonorRegister;
import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushHelper {
    /**
     * Registers each vendor channel in turn with the given context; only the Huawei registrar is
     * handed the application context instead of con itself.
     */
    public static void registerDevicePush(Context con){

        // 注册小米推送
        MiPushRegistar.register(con, "YOUR_MI_APP_ID","YOUR_MI_APP_KEY");
        // 注册华为推送
        HuaWeiRegister.register(con.getApplicationContext());
        // 注册魅族推送
        MeizuRegister.register(con, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        // 注册oppo推送
        OppoRegister.register(con, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        // 注册vivo推送
        VivoRegister.register(con);
        // 注册荣耀推送
        HonorRegister.register(con);
    }

    public static void setting(PushAgent mPushAgent){

        mPushAgent.setResourcePackageName("com.umeng.message.sample");

        // Caps at six how many of this app's notifications are shown at once.
        mPushAgent.setDisplayNotificationNumber(6);

        // Each override below calls its super method first, so the SDK's default handling still
        // runs before the extra logging and forwarding.
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            /**
             * 通知的回调方法（通知送达时会回调）
             */
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                //调用super，会展示通知，不调用super，则不展示通知。
                super.dealWithNotificationMessage(context, msg);
                MyLogger.i("notification receiver:\n"+msg.getRaw().toString());
                // 有自定义参数时朗读推送标题
                if(!TextUtils.isEmpty(msg.custom)){
                    // msg.custom is parsed as a JSON object into PushMsgData; only its title is
                    // used here.
                    PushMsgData data = JSON.parseObject(msg.custom,PushMsgData.class);
                    // QUEUE_FLUSH drops whatever is being spoken, so a newer notification cuts off
                    // the previous title instead of queueing behind it.
                    GlobalContext.getInstance().getTTs().speak(data.getTitle(),  TextToSpeech.QUEUE_FLUSH, null,null);
                }
                // Runs for every delivered notification, including ones whose custom field failed
                // the emptiness check above.
                GlobalContext.getInstance().getBridge().sendUmengPushMessage("forword",msg.custom);
            }

            /**
             * 构建通知的回调方法
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                return super.getNotification(context,msg);
            }

            /**
             * 自定义消息的回调方法
             */
            @Override
            public void dealWithCustomMessage(Context context, final UMessage msg) {
                super.dealWithCustomMessage(context, msg);
                MyLogger.i("custom receiver:\n"+msg.getRaw().toString());
                // Uses the same "forword" tag as delivered notifications, so the receiver cannot
                // tell the two kinds apart by tag alone.
                GlobalContext.getInstance().getBridge().sendUmengPushMessage("forword",msg.custom);
            }
        });

        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dismissNotification(Context context, UMessage msg) {
                super.dismissNotification(context, msg);
                MyLogger.i("dismissNotification:\n"+msg.getRaw().toString());

            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
                MyLogger.i("click launch app:\n"+msg.getRaw().toString());

                // Only the launch-app click is forwarded; opening an activity or a URL, and
                // dismissals, are only logged.
                GlobalContext.getInstance().getBridge().sendUmengPushMessage("click",msg.custom);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                MyLogger.i("click open activity:\n"+msg.getRaw().toString());
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
                MyLogger.i("click open deeplink:\n"+msg.getRaw().toString());
            }

        });

        // Receives the token issued for a vendor channel registered above; it is logged and not
        // stored.
        mPushAgent.setThirdTokenCallback(new UPushThirdTokenCallback() {
            @Override
            public void onToken(String type, String token) {
                MyLogger.i("push type:"+type+" token:"+token);
            }
        });

        // In-app message show, click and dismiss events are logged only and never reach the
        // bridge.
        mPushAgent.setInAppMessageCallback(new UPushInAppMessageCallback() {
            @Override
            public void onShow(Context context, UMessage msg) {
                MyLogger.i("inapp message show:"+msg.getRaw().toString());
            }

            @Override
            public void onClick(Context context, UMessage msg) {
                MyLogger.i("inapp message click:"+msg.getRaw().toString());
            }

            @Override
            public void onDismiss(Context context, UMessage msg) {
                MyLogger.i("inapp message dismiss:"+msg.getRaw().toString());
            }
        });
    }
}
