package org.android.agoo.honor;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng push's Honor push channel (the vendor's service cannot be had): only logs.
 */
public class HonorRegister {
    public static void register(Context context) {
        Log.i("UPush", "HonorRegister.register");
    }
}
