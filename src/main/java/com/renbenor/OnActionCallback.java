/*
 * Carries ArkUI messages to Java as an action type plus JSON text.
 */
package com.renbenor;

// ArkUI端向Java端回传消息的回调
public interface OnActionCallback {
    void onSomeAction(ActionType actionType, String json);
}
