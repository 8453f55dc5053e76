package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng push's Xiaomi push channel (the vendor's service cannot be had): only logs.
 */
public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        Log.i("UPush", "MiPushRegistar.register");
    }
}
