package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng push's OPPO push channel (the vendor's service cannot be had): only logs.
 */
public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
        Log.i("UPush", "OppoRegister.register");
    }
}
