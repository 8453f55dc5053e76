/*
 * Covers push handling after startInitUmeng. The registration id goes out as uMengDeviceToken, and
 * each notification, custom message and click is forwarded through onPushMessage_ToArkui with a
 * kind and a payload. msg wraps a JSON body in a UMessage.
 */
package com.renbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.renbenor.common.GlobalContext;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class PushTest extends BridgeTestBase {
    private static UMessage msg(String body) throws Exception {
        return new UMessage(new JSONObject("{\"body\":" + body + "}"));
    }

    private String spoken() {
        return shadowOf(GlobalContext.getInstance().getTTs()).getLastSpokenText();
    }

    @Test
    public void pushes() throws Exception {
        call("startInit");
        call("startInitUmeng");
        Application app = activity.getApplication();
        PushAgent agent = PushAgent.getInstance(app);
        assertEquals(List.of(List.of(agent.getRegistrationId())), replies("uMengDeviceToken"));

        String c = "{\"title\":\"Hello\"}";
        // A notification without custom forwards "" and speaks nothing. One whose custom JSON has
        // a title speaks that title and forwards the custom string unchanged.
        agent.getMessageHandler().dealWithNotificationMessage(app, msg("{\"title\":\"t\",\"text\":\"x\"}"));
        assertNull(spoken());
        agent.getMessageHandler().dealWithNotificationMessage(app, msg("{\"title\":\"t\",\"custom\":" + JSONObject.quote(c) + "}"));
        assertEquals("Hello", spoken());
        agent.getMessageHandler().dealWithCustomMessage(app, msg("{\"custom\":\"k\"}"));
        agent.getNotificationClickHandler().launchApp(app, msg("{\"custom\":\"z\"}"));
        assertEquals(List.of(List.of("forword", ""), List.of("forword", c), List.of("forword", "k"),
                List.of("click", "z")), replies("onPushMessage_ToArkui"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // After these four messages, two notifications are posted.
        assertEquals(2, shadowOf(nm).size());
    }
}
