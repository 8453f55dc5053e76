/*
 * Covers the WeChat login, share and mini program calls without the real app. A dynamic proxy
 * replaces the IWXAPI in GlobalContext and records each request passed to sendReq. For
 * handleIntent, the proxy hands the preset resp to the given event handler. share calls
 * shareToWechat with a scene type and a content type, checks that title and subTitle land in title
 * and description, and returns the last recorded request.
 */
package com.renbenor;

import static org.junit.Assert.*;

import android.content.Intent;

import com.renbenor.common.GlobalContext;
import com.renbenor.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.*;
import com.tencent.mm.opensdk.openapi.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class WechatTest extends BridgeTestBase {
    private final List<Object> sent = new ArrayList<>();
    private BaseResp resp;

    @Before
    public void wx() {
        GlobalContext.getInstance().setWxApi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class[]{IWXAPI.class}, (p, m, a) -> {
                    if (m.getName().equals("sendReq")) {
                        sent.add(a[0]);
                        // When sendReq is given a callback, the proxy reports the send as finished
                        // with success.
                        if (a.length > 1) ((SendReqCallback) a[1]).onSendFinish(true);
                    } else if (m.getName().equals("handleIntent")) {
                        ((IWXAPIEventHandler) a[1]).onResp(resp);
                    }
                    // Every boolean method answers false and every other method null.
                    return m.getReturnType() == boolean.class ? false : null;
                }));
    }

    private SendMessageToWX.Req share(int type, int cType, JSONObject json) throws Exception {
        call("shareToWechat", type, cType, json.put("title", "t").put("subTitle", "s").toString());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(sent.size() - 1);
        assertEquals(List.of("t", "s"), List.of(req.message.title, req.message.description));
        return req;
    }

    @Test
    public void login() throws Exception {
        call("callWechatLogin");
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);
        SendAuth.Resp r = new SendAuth.Resp();
        r.code = "c1";
        r.state = "wechat_sdk_login";
        // resp must be set before the entry activity is created, because creating it triggers
        // handleIntent and so produces the login reply.
        resp = r;
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get();
        JSONObject json = new JSONObject((String) replies("wechatLoginCallback").get(0).get(0));
        assertEquals(List.of(0, "c1", "wechat_sdk_login", true),
                List.of(json.get("errCode"), json.get("code"), json.get("state"), wx.isFinishing()));
    }

    @Test
    public void shareImage() throws Exception {
        File img = new File(activity.getFilesDir(), "a.png");
        Files.write(img.toPath(), new byte[]{1, 2});
        // Type 1 targets the chat scene. The image is copied to cache/shareData and passed as a
        // FileProvider content URI.
        SendMessageToWX.Req req = share(1, 1, new JSONObject().put("path", img.getPath()));
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("content://com.renbenor.fileprovider/shareData/a.png", ((WXImageObject) req.message.mediaObject).imagePath);
        assertTrue(new File(activity.getCacheDir(), "shareData/a.png").exists());
    }

    @Test
    public void shareWebAndCard() throws Exception {
        // Type 2 targets the timeline, and content type 2 shares the web URL even with an empty
        // iconPath. Content type 3 builds a mini program card of type 0.
        SendMessageToWX.Req req = share(2, 2, new JSONObject().put("webUrl", "https://w").put("iconPath", ""));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("https://w", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        req = share(1, 3, new JSONObject().put("webUrl", "https://w").put("userName", "gh_1").put("path", "p/i"));
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        assertEquals(List.of("https://w", "gh_1", "p/i", 0), List.of(mini.webpageUrl, mini.userName, mini.path, mini.miniprogramType));
    }

    @Test
    public void openMiniProgram() throws Exception {
        call("openMiniProgram", "gh_1", "p/i");
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent.get(0);
        assertEquals(List.of("gh_1", "p/i"), List.of(req.userName, req.path));
        // Exactly one openMiniProgramResult reply, carrying true.
        assertEquals(List.of(List.of(true)), replies("openMiniProgramResult"));
    }
}
