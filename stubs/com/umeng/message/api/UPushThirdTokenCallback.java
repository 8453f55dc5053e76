package com.umeng.message.api;

/**
 * Stand-in for Umeng push's callback for a vendor channel's token (the push service cannot be had).
 */
public interface UPushThirdTokenCallback {
    void onToken(String type, String token);
}
