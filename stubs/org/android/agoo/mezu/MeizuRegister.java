package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng push's Meizu push channel (the vendor's service cannot be had): only logs.
 */
public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.i("UPush", "MeizuRegister.register");
    }
}
