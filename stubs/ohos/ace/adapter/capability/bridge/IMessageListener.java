package ohos.ace.adapter.capability.bridge;

/**
 * Stand-in for ArkUI-X's bridge message listener: receives the messages ArkUI sends.
 */
public interface IMessageListener {
    Object onMessage(Object data);

    void onMessageResponse(Object response);
}
