/*
 * Typed holder of a stored notification: the id and the time are numbers and the read state is a
 * flag, whereas NotificationModelUpdate keeps every value as text.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * A stored notification (table tbl_notification).
 **/
public class NofificationModel implements Serializable {

    private long notificationId;
    private String type;
    private String msgHeader;
    private String msgBody;
    private long timeStamp;
    /**
     * Defaults to false, so a newly built object reads as unread until setIsRead is called.
     */
    private boolean read;

    private static final long serialVersionUID = 3743081192090445117L;

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsgHeader() {
        return msgHeader;
    }

    public void setMsgHeader(String msgHeader) {
        this.msgHeader = msgHeader;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isRead() {
        return read;
    }

    public void setIsRead(boolean read) {
        this.read = read;
    }
}
