/*
 * Activity that the WeChat SDK delivers its results to. Both the first intent and any later intent
 * are passed to the SDK's handler, which calls back onReq or onResp here. Only login responses are
 * turned into JSON and sent to ArkUI through the bridge. The activity finishes after every
 * response.
 */
package com.renbenor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renbenor.common.GlobalContext;
import com.renbenor.common.MyLogger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity WeChat answers. A login answer goes back to ArkUI as JSON text.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK parses the intent and calls onReq or onResp on this activity.
        GlobalContext.getInstance().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it instead of the first one.
        setIntent(intent);
        GlobalContext.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        MyLogger.i("-----WXEntryActivity.onResp--errCode=" + resp.errCode);
        // Other response types are only logged before the activity finishes.
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            try {
                // The keys are errCode, code and state. org.json drops a key whose value is null,
                // so a failed login without a code sends no "code" key.
                JSONObject jObj = new JSONObject();
                jObj.put("errCode", authResp.errCode);
                jObj.put("code", authResp.code);
                jObj.put("state", authResp.state);
                GlobalContext.getInstance().getBridge().sendWechatLoginResult(jObj.toString());
            } catch (JSONException e) {
                // put only throws for non-finite numbers, which these values cannot be, so this is
                // rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
        // Finishing on every response keeps this activity from staying on screen once WeChat
        // returns.
        finish();
    }
}
