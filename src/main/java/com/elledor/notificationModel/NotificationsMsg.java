/*
 * Holds one notification as four strings with plain getters and setters, each null until set.
 */
package com.elledor.notificationModel;

// A notification message.
public class NotificationsMsg {

    private String id;
    private String message;
    /**
     * The timestamp is stored as given; sorting by it compares strings unless it is parsed first.
     */
    private String timestamp;
    /**
     * The icon is kept as text and is not checked here.
     */
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
