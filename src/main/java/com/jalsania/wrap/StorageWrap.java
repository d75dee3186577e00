/*
 * Reports storage sizes and SD-card presence through static methods. They hand a fixed directory
 * to StorageUtils: Environment.getExternalStorageDirectory for external figures and
 * Environment.getDataDirectory for internal ones.
 */
package com.jalsania.wrap;

import android.os.Environment;

import com.jalsania.storage.StorageUtils;

public class StorageWrap {

    /**
     * 获取_外部存储可用大小
     */
    public static long getAvailableExternalSize(String param) {
        return StorageUtils.getFileSystemAvailableSize(Environment.getExternalStorageDirectory());
    }

    /**
     * 获取_内部存储可用大小
     */
    public static long getAvailableInternalSize(String param) {
        return StorageUtils.getFileSystemAvailableSize(Environment.getDataDirectory());
    }

    /**
     * 获取_外部存储总大小
     */
    public static long getTotalExternalSize(String param) {
        return StorageUtils.getFileSystemTotalSize(Environment.getExternalStorageDirectory());
    }

    /**
     * 获取_内部存储总大小
     */
    public static long getTotalInternalSize(String param) {
        return StorageUtils.getFileSystemTotalSize(Environment.getDataDirectory());
    }

    /**
     * 判断_sd卡是否存在
     */
    public static boolean isSdCardExist(String param) {
        // Only MEDIA_MOUNTED counts, so a read-only mount (MEDIA_MOUNTED_READ_ONLY) or any other
        // state returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
