/*
 * Text-only form of a notification: every value is a String, set and read through plain accessors,
 * so any numeric meaning has to be parsed by whoever reads it.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * A notification as the push message carries it and tbl_notification stores it, every value as text.
 **/
public class NotificationModelUpdate implements Serializable {

    /**
     * Because the id is text, ids compare as strings: "10" sorts before "9".
     */
    private String notificationId;
    private String notificationType;
    private String notificationHeader;
    private String notificationBody;
    /**
     * Kept as text, so ordering by time also compares strings unless the value is parsed first.
     */
    private String notificationTime;
    /**
     * "0" while unread.
     */
    private String notificationRead;

    private static final long serialVersionUID = 4117089120245727705L;

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getNotificationHeader() {
        return notificationHeader;
    }

    public void setNotificationHeader(String notificationHeader) {
        this.notificationHeader = notificationHeader;
    }

    public String getNotificationBody() {
        return notificationBody;
    }

    public void setNotificationBody(String notificationBody) {
        this.notificationBody = notificationBody;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    /**
     * Null until it is set; "0".equals on a null value gives false.
     */
    public String getNotificationRead() {
        return notificationRead;
    }

    public void setNotificationRead(String notificationRead) {
        this.notificationRead = notificationRead;
    }
}
