package com.renbenor.bean;

/**
 * Title and rationale shown when a permission is asked for or was denied.
 */
public class PermissionsReqMsg {
    private final String title;
    private final String message;

    public PermissionsReqMsg(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
