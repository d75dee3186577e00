package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the application's manifest meta-data. A value may be stored as a number, a boolean or a
 * string; each getter converts it. Absent or unreadable values give the default.
 */
public class ManifestUtil {

    private static final String TAG = "BtOneSDK";
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final int EOCD_SIGNATURE = 0x06054b50;

    private static Object getValue(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (Exception e) {
            Log.d(TAG, "read meta-data " + key + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * "" when the key is absent.
     */
    public static String getMetaData(Context context, String key) {
        return getMetaData(context, key, "");
    }

    public static String getMetaData(Context context, String key, String defaultValue) {
        Object value = getValue(context, key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    /**
     * -1 when the key is absent.
     */
    public static int getIntMetaData(Context context, String key) {
        return getIntMetaData(context, key, -1);
    }

    public static int getIntMetaData(Context context, String key, int defaultValue) {
        Object value = getValue(context, key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                Log.d(TAG, "meta-data " + key + " is not an int: " + value);
            }
        }
        return defaultValue;
    }

    /**
     * false when the key is absent.
     */
    public static boolean getBooleanMetaData(Context context, String key) {
        return getBooleanMetaData(context, key, false);
    }

    public static boolean getBooleanMetaData(Context context, String key, boolean defaultValue) {
        Object value = getValue(context, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value != null) {
            String text = String.valueOf(value).trim();
            if ("true".equalsIgnoreCase(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text)) {
                return false;
            }
        }
        return defaultValue;
    }

    /**
     * The channel id: the "btChannelId" flag of the APK signing block, else the meta-data of that
     * name; -1 when neither holds one.
     */
    public static int getBtChannelId(Context context) {
        int channelId = getSupportIntFlagInV2Signer(context, "btChannelId");
        if (channelId == -1) {
            channelId = getIntMetaData(context, "btChannelId");
        }
        return channelId;
    }

    /**
     * An int flag that channel packaging writes into the installed APK's signing block: an
     * ID-value pair whose value is a UTF-8 JSON object holding the key. -1 where the APK, the
     * block or the key is missing.
     */
    public static int getSupportIntFlagInV2Signer(Context context, String key) {
        RandomAccessFile apk = null;
        try {
            String sourceDir = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), 0).sourceDir;
            apk = new RandomAccessFile(sourceDir, "r");
            long cdOffset = findCentralDirectoryOffset(apk);
            if (cdOffset < 32) {
                return -1;
            }
            // The block ends with its size (8 bytes) and the 16-byte magic, just before the
            // central directory.
            ByteBuffer footer = read(apk, cdOffset - 24, 24);
            long blockSize = footer.getLong();
            if (footer.getLong() != APK_SIG_BLOCK_MAGIC_LO || footer.getLong() != APK_SIG_BLOCK_MAGIC_HI
                    || blockSize < 24 || blockSize > cdOffset - 8) {
                return -1;
            }
            long blockStart = cdOffset - blockSize - 8;
            ByteBuffer pairs = read(apk, blockStart + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    break;
                }
                pairs.getInt(); // pair id
                byte[] value = new byte[(int) (length - 4)];
                pairs.get(value);
                try {
                    JSONObject flags = new JSONObject(new String(value, StandardCharsets.UTF_8));
                    if (flags.has(key)) {
                        return flags.getInt(key);
                    }
                } catch (Exception e) {
                    // not a flag pair
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "getSupportIntFlagInV2Signer " + key + ": " + e.getMessage());
        } finally {
            if (apk != null) {
                try {
                    apk.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return -1;
    }

    private static long findCentralDirectoryOffset(RandomAccessFile apk) throws Exception {
        long fileLength = apk.length();
        // The end-of-central-directory record is 22 bytes plus a comment of up to 65535 bytes.
        int maxBack = (int) Math.min(fileLength, 22 + 0xffff);
        ByteBuffer tail = read(apk, fileLength - maxBack, maxBack);
        for (int i = maxBack - 22; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE) {
                return tail.getInt(i + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws Exception {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
