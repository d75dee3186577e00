/*
 * Chooses directories and measures disk space for app files, preferring external storage and
 * falling back to internal storage. Space queries read block counts through StatFs. Directory
 * choice checks the mounted state through Environment and, below KitKat, the
 * WRITE_EXTERNAL_STORAGE permission. No state is kept, so every call reads the current storage
 * state afresh.
 */
package com.jalsania.storage

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.Log

import java.io.File

object StorageUtils {

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes; used by checkExternalStorageSpace when no positive size
     * is requested.
     */
    private const val DEFAULT_MIN_AVAILABLE_SIZE = 10 * 1024 * 1024L
    private const val EXTERNAL_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE

    /**
     * 获取文件系统可用空间信息在字节为单位
     * * @param directory 指定文件目录，如果该目录不存在则会抛出异常。
     */
    @JvmStatic
    fun getFileSystemAvailableSize(directory: File): Long {
        val stats = StatFs(directory.absolutePath)
        // API 18 and above use the long getters. Older levels convert each int to Long before
        // multiplying so the product cannot overflow Int: 4096-byte blocks × 1,000,000 blocks =
        // 4,096,000,000, which is above Int.MAX_VALUE.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            stats.blockSizeLong * stats.availableBlocksLong
        } else {
            stats.blockSize.toLong() * stats.availableBlocks.toLong()
        }
    }

    /**
     * 获取文件系统总空间信息在字节为单位
     * * @param directory 指定文件目录，如果该目录不存在则会抛出异常。
     */
    @JvmStatic
    fun getFileSystemTotalSize(directory: File): Long {
        val stats = StatFs(directory.absolutePath)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            stats.blockSizeLong * stats.blockCountLong
        } else {
            stats.blockSize.toLong() * stats.blockCount.toLong()
        }
    }

    /**
     * 检查外部存储中是否有足够的磁盘空间来存储缓存文件。
     *
     * @param requestSize 文件大小
     */
    @JvmStatic
    fun checkExternalStorageSpace(requestSize: Long): Boolean {
        // Returns false at once only when storage is both unwritable and removable. Non-removable
        // storage that is not mounted still falls through to the directory check.
        return if (!isExternalStorageWritable() && Environment.isExternalStorageRemovable()) {
            false
        } else {
            val directory = Environment.getExternalStorageDirectory()
            if (directory != null && directory.exists()) {
                val availableSize = getFileSystemAvailableSize(directory)
                // A zero or negative request is compared against 10 MiB. Otherwise 1 MiB of
                // headroom is required, so requestSize 5,000,000 needs more than 6,048,576 bytes
                // free. Both comparisons are strict.
                if (requestSize <= 0) {
                    availableSize > DEFAULT_MIN_AVAILABLE_SIZE
                } else {
                    availableSize > requestSize + 1024 * 1024
                }
            } else {
                false
            }
        }
    }

    /**
     * 获取磁盘缓存文件目录。
     * 如果外部存储存在，则首先尝试将其作为主要来源，然后回到内部存储器。
     *
     * @param context 调用上下文
     * @return 全路径的缓存目录，在哪里缓存文件
     */
    @SuppressLint("SdCardPath")
    @JvmStatic
    fun getDiskCacheDir(context: Context): File {
        // From KitKat on, the short-circuit skips the permission check for the app's own external
        // directories, which is why hasExternalStoragePermission carries TargetApi.
        val needPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
        var appCacheDir = if (isExternalStorageWritable() && (!needPermission || hasExternalStoragePermission(context))) {
            context.externalCacheDir
        } else {
            null
        }
        // externalCacheDir can be null even when storage is mounted, so internal cacheDir is the
        // next choice.
        if (appCacheDir == null) {
            appCacheDir = context.cacheDir
        }
        if (appCacheDir == null) {
            // Last-resort path built from the package name; this method does not create the
            // directory.
            val cacheDirPath = "/data/data/" + context.packageName + "/cache/"
            Log.w("StorageUtil", String.format("Can't define system cache directory! '%s' will be used.", cacheDirPath))
            appCacheDir = File(cacheDirPath)
        }
        return appCacheDir
    }

    @SuppressLint("SdCardPath")
    @JvmStatic
    fun getDiskFilesDir(context: Context): File {
        val needPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
        var appFilesDir = if (isExternalStorageWritable() && (!needPermission || hasExternalStoragePermission(context))) {
            // A null type asks for the root of the app's external files directory rather than a
            // typed subdirectory.
            context.getExternalFilesDir(null)
        } else {
            null
        }
        if (appFilesDir == null) {
            appFilesDir = context.filesDir
        }
        if (appFilesDir == null) {
            val filesDirPath = "/data/data/" + context.packageName + "/files/"
            Log.w("StorageUtil", String.format("Can't define system cache directory! '%s' will be used.", filesDirPath))
            appFilesDir = File(filesDirPath)
        }
        return appFilesDir
    }

    @JvmStatic
    fun getSDCardRootDir(context: Context): File? {
        // Also returns the root when storage is mounted read-only, so callers cannot assume it is
        // writable.
        return if (isExternalStorageWritable() || isExternalStorageReadable()) {
            Environment.getExternalStorageDirectory()
        } else {
            null
        }
    }

    /**
     * 检查是否已授予应用程序对外部存储的写入权限
     *
     * @param context 上下文
     * @return 是否允持
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun hasExternalStoragePermission(context: Context): Boolean {
        // Checks the permission for the calling process or this app, so it passes when either
        // holds it.
        return context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun isExternalStorageReadable(): Boolean {
        val state = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
    }

    @JvmStatic
    fun isExternalStorageWritable(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    @JvmStatic
    fun getImageSaveDir(directoryName: String): File? {
        // Proceeds when storage is writable or non-removable, so on non-removable storage it runs
        // even when the state is not mounted.
        if (isExternalStorageWritable() || !Environment.isExternalStorageRemovable()) {
            val path = File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM), directoryName)
            // mkdirs also returns false when the directory already exists, so this log does not
            // always mean failure, and the path is returned either way.
            if (!path.mkdirs()) {
                Log.d("Storage", "Make dir failed!$path")
            }
            return path
        }
        return null
    }

}
