package com.renbenor.bean;

/**
 * The custom payload of a push message, read by fastjson.
 */
public class PushMsgData {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
