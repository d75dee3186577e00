/*
 * Holds one recorded crash as a plain bean. Gson writes it into the cached JSON list, and the
 * uploader reads it back field by field when sending tracking events.
 */
package com.garvobex.crash.library.entity;

/**
 * Crash文件信息类
 */

public class BtCrashInfo {
    /**
     * Set to a random UUID string when the record is built, so two crashes in the same second
     * still get different ids.
     */
    private String crashId; // 本次crash事件的唯一ID
    /**
     * Local time in the format yyyy-MM-dd HH:mm:ss, with second precision and no zone.
     */
    private String crashTime; // 发生时间
    /**
     * Holds only the stack frames, joined as "[frame, frame]", without the exception type or
     * message.
     */
    private String crashLog; // 详细信息
    private String crashPhoneModel; // 设备型号
    private String crashPhoneSysVersion; // 设备版本
    private String crashGameVersionCode; // 游戏版本code
    private String crashGameVersionName; // 游戏版本name
    /**
     * May be empty in a stored record; the uploader then sends the version set on the util
     * singleton instead.
     */
    private String crashSdkVersionCode; // ONE SDK版本code
    /**
     * Read from the manifest meta-data key btoneId; it is an int, while every other field is a
     * string.
     */
    private int crashOneId; // ONE SDK 的ID

    public String getCrashId() {
        return crashId;
    }

    public void setCrashId(String crashId) {
        this.crashId = crashId;
    }

    public String getCrashTime() {
        return crashTime;
    }

    public void setCrashTime(String crashTime) {
        this.crashTime = crashTime;
    }

    public String getCrashLog() {
        return crashLog;
    }

    public void setCrashLog(String crashLog) {
        this.crashLog = crashLog;
    }

    public String getCrashPhoneModel() {
        return crashPhoneModel;
    }

    public void setCrashPhoneModel(String crashPhoneModel) {
        this.crashPhoneModel = crashPhoneModel;
    }

    public String getCrashPhoneSysVersion() {
        return crashPhoneSysVersion;
    }

    public void setCrashPhoneSysVersion(String crashPhoneSysVersion) {
        this.crashPhoneSysVersion = crashPhoneSysVersion;
    }

    public String getCrashGameVersionCode() {
        return crashGameVersionCode;
    }

    public void setCrashGameVersionCode(String crashGameVersionCode) {
        this.crashGameVersionCode = crashGameVersionCode;
    }

    public String getCrashGameVersionName() {
        return crashGameVersionName;
    }

    public void setCrashGameVersionName(String crashGameVersionName) {
        this.crashGameVersionName = crashGameVersionName;
    }

    public String getCrashSdkVersionCode() {
        return crashSdkVersionCode;
    }

    public void setCrashSdkVersionCode(String crashSdkVersionCode) {
        this.crashSdkVersionCode = crashSdkVersionCode;
    }

    public int getCrashOneId() {
        return crashOneId;
    }

    public void setCrashOneId(int crashOneId) {
        this.crashOneId = crashOneId;
    }
}
