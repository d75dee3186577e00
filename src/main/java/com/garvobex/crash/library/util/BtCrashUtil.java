/*
 * Keeps a persistent list of crash records and turns it into tracking events. Each crash adds one
 * record: the stored JSON list is read, parsed, extended and written back whole. A later upload
 * reads the same list, sends one event per record and then removes the store. Each call chooses
 * the store anew, a file in the game directory or SharedPreferences, based on the external-storage
 * write permission. The instance also holds the SDK version used when a record lacks one.
 */
package com.garvobex.crash.library.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.garvobex.crash.library.entity.BtCrashInfo;
import com.garvobex.onesdk.common.entity.BaseDeviceProperties;
import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.track.constants.EventId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 工具类，用于获取及上传crash文件
 */

public class BtCrashUtil {
    // sp 的 文件名 / key名
    private static final String CRASH_SP_FILENAME = "sp_file_crash";
    private static final String CRASH_SP_KEYNAME = "sp_key_crash";
    // crash文件名
    private static final String CRASH_FILENAME = "crash.txt";

    private static BtCrashUtil instance;

    public static BtCrashUtil getInstance() {
        if (instance == null) {
            instance = new BtCrashUtil();
        }
        return instance;
    }

    /**
     * Stays as this default until setOneSdkVersion is called; it is read only as the fallback for
     * records with an empty SDK version.
     */
    private String oneSdkVersion = "unknown";

    private BtCrashUtil() {
    }

    /**
     * 获取本地记录的crash信息，add当前exception信息后，返回整个crash信息的json
     *
     * @param context   当前context
     * @param cacheJson 本地cash信息
     * @param e         当前crash信息
     * @return 整个crash信息的json
     */
    @SuppressLint("SimpleDateFormat")
    private String addCurrentCrash(Context context, String cacheJson, Throwable e) {
        // Stays this empty list when the cache is empty or fails to parse, so an unreadable cache
        // is overwritten by a list holding only the new crash.
        ArrayList<BtCrashInfo> crashInfoArrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(cacheJson)) {
            try {
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type, so Gson builds BtCrashInfo objects
                // rather than maps.
                crashInfoArrayList = gson.fromJson(cacheJson, new TypeToken<List<BtCrashInfo>>() {
                }.getType());
            } catch (Exception e1) {
                LogUtil.p("addCurrentCrash exception: " + e1.getMessage() + ", " + cacheJson);
                e1.printStackTrace();
            }
        }
        LogUtil.p("cache crash list, len=" + crashInfoArrayList.size());

        BaseDeviceProperties sdkDeviceProperties = new BaseDeviceProperties(context);
        BtCrashInfo crashInfo = new BtCrashInfo();
        crashInfo.setCrashId(UUID.randomUUID().toString());
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
        // device's default time zone applies.
        crashInfo.setCrashTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        crashInfo.setCrashLog(Arrays.toString(e.getStackTrace()));
        crashInfo.setCrashPhoneModel(sdkDeviceProperties.phoneModel);
        crashInfo.setCrashPhoneSysVersion(sdkDeviceProperties.sysVersion);
        crashInfo.setCrashGameVersionCode(sdkDeviceProperties.gameVersionCode);
        crashInfo.setCrashGameVersionName(sdkDeviceProperties.gameVersionName);
        crashInfo.setCrashSdkVersionCode(sdkDeviceProperties.sdkVersion);
        crashInfo.setCrashOneId(ManifestUtil.getIntMetaData(context, "btoneId"));

        crashInfoArrayList.add(crashInfo);
        LogUtil.p("current crash item = " + (new Gson()).toJson(crashInfo));
        LogUtil.p("current crash list, len=" + crashInfoArrayList.size());

        // Example: a cache holding two records gives back a JSON array of three, with the new
        // record last.
        return (new Gson()).toJson(crashInfoArrayList);
    }

    /**
     * 检查是否有权限
     *
     * @param context    当前context
     * @param permission 需要检查的权限
     * @return 是否有权限
     */
    private boolean checkPermission(Context context, String permission) {
        // From API 23 on, dangerous permissions are granted at run time, so the compat check is
        // used; older levels go through PermissionChecker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
        }
    }

    /**
     * 从文件或sp读取crash信息
     *
     * @param context 当前context
     * @return 读取到的crash信息
     */
    private String readCacheCrashInfo(Context context) {
        // Stays null when the file is empty or cannot be opened.
        String crashInfo = null;

        StringBuilder logStringBuilder = new StringBuilder();
        // The permission decides the store: a file in the game directory when granted,
        // SharedPreferences otherwise. Read, remove and write all test WRITE_EXTERNAL_STORAGE, so
        // all three land on the same store; entries saved in one would otherwise never be seen.
        if (checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Read, write and remove all build this path the same way, so they target the same
            // crash.txt.
            File cacheCrashFile = new File(FileUtil.getGameDir(context), CRASH_FILENAME);
            if (!cacheCrashFile.exists()) {
                // A missing file is created first, so an absent cache reads as an empty file and
                // leaves the result null.
                cacheCrashFile = FileUtil.makeFileInGameDirectory(CRASH_FILENAME);
            }
            if (null != cacheCrashFile && cacheCrashFile.exists() && cacheCrashFile.isFile()) {
                FileInputStream fis = null;
                InputStreamReader isr = null;
                BufferedReader bufferedReader = null;
                try {
                    fis = new FileInputStream(cacheCrashFile);
                    isr = new InputStreamReader(fis);
                    bufferedReader = new BufferedReader(isr);
                    String temp;
                    // Only the first line is read; Gson's default toJson output has no line
                    // breaks, so the whole list written by writeCacheCrashInfo fits on it.
                    if ((temp = bufferedReader.readLine()) != null) {
                        crashInfo = temp;
                        logStringBuilder.append(cacheCrashFile.getAbsolutePath());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Each close has its own try, so one failure does not skip the remaining
                    // closes.
                    try {
                        if (null != bufferedReader) {
                            bufferedReader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (null != isr) {
                            isr.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (null != fis) {
                            fis.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            crashInfo = SharedPreferencesUtil.getString(context, CRASH_SP_FILENAME, CRASH_SP_KEYNAME);
            logStringBuilder.append("SharedPreferences");
        }
        LogUtil.p("readCacheCrashInfo from " + logStringBuilder.toString() + ", result=" + crashInfo);
        return crashInfo;
    }

    /**
     * 删除已有的cash信息
     *
     * @param context 当前context
     */
    private void removeCacheCrashInfo(Context context) {
        // Stays false when the permission is granted but no regular file can be obtained.
        boolean suc = false;
        if (checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            File cacheCrashFile = new File(FileUtil.getGameDir(context), CRASH_FILENAME);
            if (!cacheCrashFile.exists()) {
                cacheCrashFile = FileUtil.makeFileInGameDirectory(CRASH_FILENAME);
            }
            if (null != cacheCrashFile && cacheCrashFile.exists() && cacheCrashFile.isFile()) {
                try {
                    suc = cacheCrashFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            suc = SharedPreferencesUtil.remove(context, CRASH_SP_FILENAME, CRASH_SP_KEYNAME);
        }
        LogUtil.p("removeCacheCrashInfo " + suc);
    }

    /**
     * 把带上当前exception信息，把整个crash信息写入文件
     *
     * @param context   当前context
     * @param cacheJson crash信息
     */
    private void writeCacheCrashInfo(Context context, String cacheJson) {

        // The permission is checked again here rather than carried over from the read. If it was
        // granted or revoked in between, the list read from one store is written to the other.
        if (checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            File cacheCrashFile = new File(FileUtil.getGameDir(context), CRASH_FILENAME);
            if (!cacheCrashFile.exists()) {
                cacheCrashFile = FileUtil.makeFileInGameDirectory(CRASH_FILENAME);
            }
            // Returns without storing the crash when no regular file can be obtained.
            if (null == cacheCrashFile || !cacheCrashFile.exists() || !cacheCrashFile.isFile()) {
                LogUtil.p("cacheCrashFile unknown");
                return;
            }
            FileOutputStream fos = null;
            OutputStreamWriter osw = null;
            BufferedWriter bw = null;
            try {
                // Opened without append, so the file is truncated and holds only the full list
                // just built.
                fos = new FileOutputStream(cacheCrashFile);
                osw = new OutputStreamWriter(fos);
                bw = new BufferedWriter(osw);
                // No newline is written, because readCacheCrashInfo reads back a single line.
                bw.write(cacheJson);
                bw.flush();
                LogUtil.p("writeCacheCrashInfo to " + cacheCrashFile.getAbsolutePath() + ": " + cacheJson);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != bw) {
                        bw.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (null != osw) {
                        osw.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (null != fos) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Replaces the previous value under the same key with the full list.
            SharedPreferencesUtil.setString(context, CRASH_SP_FILENAME, CRASH_SP_KEYNAME, cacheJson);
            LogUtil.p("writeCacheCrashInfo to SharedPreferences: " + cacheJson);
        }
    }

    public String getOneSdkVersion() {
        return oneSdkVersion;
    }

    public void setOneSdkVersion(String oneSdkVersion) {
        this.oneSdkVersion = oneSdkVersion;
    }

    /**
     * uncaughtException 处理
     *
     * @param context 当前context
     * @param t       当前线程
     * @param e       当前异常信息
     */
    void uncaughtException(Context context, Thread t, Throwable e) {
        // Runs on a background thread queued by BtCrashHandler. The read, append and write form
        // one read-modify-write, so records build up across crashes until an upload removes them.
        LogUtil.p("uncaughtException start");
        String cacheCrashInfo = readCacheCrashInfo(context);
        writeCacheCrashInfo(context, addCurrentCrash(context, cacheCrashInfo, e));
        LogUtil.p("uncaughtException finish");
    }

    /**
     * 上传tracking，条件是当前有缓存的crash信息
     *
     * @param context 当前context
     */
    public void uploadTrackData(final Context context) {
        // 读取
        String crashInfoStr = readCacheCrashInfo(context);
        // An empty cache means there is nothing to send and nothing to remove.
        if (TextUtils.isEmpty(crashInfoStr)) {
            return;
        }
        LogUtil.p("crashInfo upload");
        // If parsing fails the list stays empty, so no event is sent, but the cache is still
        // removed below.
        ArrayList<BtCrashInfo> crashInfoArrayList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            crashInfoArrayList = gson.fromJson(crashInfoStr, new TypeToken<List<BtCrashInfo>>() {
            }.getType());
        } catch (Exception e) {
        }
        for (BtCrashInfo crashInfo : crashInfoArrayList) {
            Map<String, Object> trackData = new HashMap<>();
            trackData.put("crashId", crashInfo.getCrashId());
            trackData.put("crashTime", crashInfo.getCrashTime());
            trackData.put("crashLog", crashInfo.getCrashLog());
            trackData.put("crashPhoneModel", crashInfo.getCrashPhoneModel());
            trackData.put("crashPhoneSysVersion", crashInfo.getCrashPhoneSysVersion());
            trackData.put("crashGameVersionCode", crashInfo.getCrashGameVersionCode());
            trackData.put("crashGameVersionName", crashInfo.getCrashGameVersionName());
            // A record stored with an empty SDK version gets the version set through
            // setOneSdkVersion, or "unknown" if none was set.
            if (TextUtils.isEmpty(crashInfo.getCrashSdkVersionCode())) {
                trackData.put("crashSdkVersionCode", getOneSdkVersion());
            } else {
                trackData.put("crashSdkVersionCode", crashInfo.getCrashSdkVersionCode());
            }
            trackData.put("crashOneId", crashInfo.getCrashOneId());
            // Sends one event per record, all under the same event id; the outcome of the call is
            // not checked.
            SaTrackManager.sensorsTrack(EventId.SDK_CRASH_CATCH, trackData, true);
        }
        // Runs once the loop ends, so the whole store is cleared after the last event call
        // returns, without regard to whether sending succeeded.
        removeCacheCrashInfo(context);
    }
}
