package com.garvobex.onesdk.common.utils;

public class DataTimeUtil {

    /**
     * Milliseconds from startTime to endTime (negative when endTime is earlier).
     */
    public static long calculateEndTimeToStartTime(long startTime, long endTime) {
        return endTime - startTime;
    }
}
