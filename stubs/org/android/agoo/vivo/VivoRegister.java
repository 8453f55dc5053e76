package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng push's vivo push channel (the vendor's service cannot be had): only logs.
 */
public class VivoRegister {
    public static void register(Context context) {
        Log.i("UPush", "VivoRegister.register");
    }
}
