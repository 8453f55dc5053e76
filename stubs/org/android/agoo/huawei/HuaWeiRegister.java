package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng push's Huawei push channel (the vendor's service cannot be had): only logs.
 */
public class HuaWeiRegister {
    public static void register(Context context) {
        Log.i("UPush", "HuaWeiRegister.register");
    }
}
