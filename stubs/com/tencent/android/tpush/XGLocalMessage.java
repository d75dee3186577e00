/*
 * Stand-in for the Tencent push (Xinge) SDK (not served): a local message, as the app fills it.
 */
package com.tencent.android.tpush;

public class XGLocalMessage {
    private int type;
    private int actionType;
    private int notificationId;
    private String date;
    private String hour;
    private String min;
    private String title;
    private String content;
    private String ringRaw;
    private String activity;

    public void setType(int type) {
        this.type = type;
    }

    public void setAction_type(int actionType) {
        this.actionType = actionType;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRing_raw(String ringRaw) {
        this.ringRaw = ringRaw;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    @Override
    public String toString() {
        return "XGLocalMessage{type=" + type + ", action_type=" + actionType + ", notificationId=" + notificationId
                + ", date=" + date + ", hour=" + hour + ", min=" + min + ", title=" + title + ", content=" + content
                + ", ring_raw=" + ringRaw + ", activity=" + activity + "}";
    }
}
