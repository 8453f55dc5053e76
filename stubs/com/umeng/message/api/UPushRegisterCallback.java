package com.umeng.message.api;

/**
 * Stand-in for Umeng push's register callback (the push service cannot be had).
 */
public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String desc);
}
