/*
 * Two kinds of storage share this class. The game directory on shared storage is reached through
 * the context given to init, or else through ContextUtil2's context, and it holds the log switch
 * file that readFile parses as key=value lines. The private config file is a Properties file that
 * each read and each write loads again. writeBooleanConfigToFile rewrites the whole file with its
 * key merged in, so other keys survive.
 */
package com.garvobex.onesdk.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

/**
 * Files of the SDK: the game directory on shared storage (needs the storage permission), the
 * debug log switch file in it, and a small config file in the app's private storage that every
 * process of the app reads fresh from disk.
 */
public class FileUtil {

    private static final String TAG = "BtOneSDK";
    private static final String LOG_FILENAME = "debuglog.txt";
    private static final String CONFIG_FILENAME = "frame_config.properties";

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static void init(Context context) {
        // The application context is kept when there is one, so the static field does not hold an
        // activity.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static Context context() {
        // Before init has run, the context comes from ContextUtil2 instead.
        return appContext != null ? appContext : ContextUtil2.getInstance().getContext();
    }

    /**
     * The game directory: shared storage / package name.
     */
    public static File getGameDir(Context context) {
        return new File(Environment.getExternalStorageDirectory(), context.getPackageName());
    }

    /**
     * Creates (with its directory) and returns the file, or null when it can't be created.
     */
    public static File makeFileInGameDirectory(String fileName) {
        try {
            File dir = getGameDir(context());
            // mkdirs can fail without throwing, for example when the storage permission is
            // missing, so its result is checked.
            if (!dir.exists() && !dir.mkdirs()) {
                Log.d(TAG, "makeFileInGameDirectory: can't create " + dir);
                return null;
            }
            File file = new File(dir, fileName);
            if (!file.exists()) {
                // createNewFile's result is ignored, and an existing file is returned as it is,
                // never emptied.
                file.createNewFile();
            }
            return file;
        } catch (Exception e) {
            Log.d(TAG, "makeFileInGameDirectory " + fileName + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * The log switch file; a line "debuglog=true" in it turns the SDK log on.
     */
    public static File getLogFile() {
        return new File(getGameDir(context()), LOG_FILENAME);
    }

    /**
     * Reads key=value lines; null when the file can't be read.
     */
    public static HashMap<String, String> readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int index = line.indexOf('=');
                // index > 0 skips lines with no '=' and lines starting with '=', which would give
                // an empty key. For example, "debuglog = true" maps debuglog to true after
                // trimming.
                if (index > 0) {
                    map.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
                }
            }
            return map;
        } catch (Exception e) {
            Log.d(TAG, "readFile " + file + ": " + e.getMessage());
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * synchronized so that two writes in this process don't interleave their load, modify and
     * store steps.
     */
    public static synchronized void writeBooleanConfigToFile(Context context, String key, boolean value) {
        File file = new File(context.getFilesDir(), CONFIG_FILENAME);
        Properties properties = loadConfig(file);
        properties.setProperty(key, String.valueOf(value));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Opening the stream emptied the file, so everything loaded above is written back
            // along with the new key.
            properties.store(out, null);
            // sync forces the bytes to disk before close, so that another process reading the file
            // next sees the new value.
            out.getFD().sync();
        } catch (Exception e) {
            Log.d(TAG, "writeBooleanConfigToFile " + key + ": " + e.getMessage());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public static boolean readBooleanConfigFromFile(Context context, String key, boolean defaultValue) {
        String value = loadConfig(new File(context.getFilesDir(), CONFIG_FILENAME)).getProperty(key);
        // Any text other than "true", in any case, parses as false; only a missing key gives
        // defaultValue.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    private static Properties loadConfig(File file) {
        Properties properties = new Properties();
        // A missing file gives an empty Properties, so reads fall back to their default and the
        // first write creates the file.
        if (file.isFile()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                properties.load(in);
            } catch (Exception e) {
                Log.d(TAG, "read " + file + ": " + e.getMessage());
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return properties;
    }
}
