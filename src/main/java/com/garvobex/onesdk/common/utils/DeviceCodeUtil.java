/*
 * Produces persistent IMEI and IMSI strings by trying sources in order. First comes a one-line
 * file in the game directory, then a SharedPreferences entry, then the telephony service, and last
 * a random UUID. A value found in the file is copied into preferences. A value found in
 * preferences is copied back to the file. A value from telephony or a UUID is written to both, so
 * later calls stop at an earlier source. Reading and writing files and querying telephony each
 * need a permission. IOException and SecurityException are printed, and the lookup moves to the
 * next source.
 */
package com.garvobex.onesdk.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.UUID;

public class DeviceCodeUtil {
    /**
     * One preferences file holds both the IMEI and the IMSI keys below.
     */
    private static final String SP_NAME = "GAME_SP";

    private static final String IMEI_FILENAME = "imei";

    private static final String IMSI_FILENAME = "imsi";

    private static final String SP_IMEI_KEY_NAME = "sp_imei";

    private static final String SP_IMSI_KEY_NAME = "sp_imsi";

    @SuppressLint("HardwareIds")
    public static String getIMEI(Context context) {

        String imei = null;

        File imeiFile = null;

        // Without read permission imeiFile stays null, so the file writes later in this method do
        // nothing.
        if (checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            imeiFile = new File(FileUtil.getGameDir(context), IMEI_FILENAME);

            if (!imeiFile.exists()) {
                imeiFile = FileUtil.makeFileInGameDirectory(IMEI_FILENAME);
            }

            if (imeiFile != null && imeiFile.exists() && imeiFile.isFile()) {
                FileInputStream fis = null;
                InputStreamReader inputStreamReader = null;
                BufferedReader br = null;
                try {
                    fis = new FileInputStream(imeiFile);

                    inputStreamReader = new InputStreamReader(fis);

                    br = new BufferedReader(inputStreamReader);

                    String readLine = null;

                    // Only the first line counts. An empty first line is not null, so it is
                    // returned as the IMEI, and writeIMEI2XML skips storing it.
                    if ((readLine = br.readLine()) != null) {

                        imei = readLine;

                        writeIMEI2XML(context, imei);

                        // Returning inside try still runs the finally block, which closes the
                        // three streams.
                        return imei;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (br != null)
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    if (inputStreamReader != null)
                        try {
                            inputStreamReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    if (fis != null)
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }

            }


        }

        // Reached when the file was missing, had no line, failed to read or was not permitted. A
        // stored value is copied back to the file, so the next call finds it there.
        imei = SharedPreferencesUtil.getString(context, SP_NAME,
                SP_IMEI_KEY_NAME);
        if (!TextUtils.isEmpty(imei)) {
            writeParamters2File(context, imeiFile, imei);
            return imei;
        }

        if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                // API 26+ uses getImei. API 23–25 uses getDeviceId(0) for the first slot, and
                // older versions use getDeviceId(). From API 29 the system refuses it to ordinary
                // apps with a SecurityException, which leaves the fallback below.
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        imei = tm.getImei();
                    } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        imei = tm.getDeviceId(0);
                    } else {
                        imei = tm.getDeviceId();
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        // Covers a null TelephonyManager, a missing READ_PHONE_STATE grant, a refused call and an
        // empty id. A random UUID in 36-character text is used, and it stays stable across calls
        // only because the two writes below persist it.
        if (TextUtils.isEmpty(imei)) {
            imei = UUID.randomUUID().toString();
        }

        writeIMEI2XML(context, imei);

        // Skipped when imeiFile is null or write permission is missing; the value then lives only
        // in preferences.
        writeParamters2File(context, imeiFile, imei);

        return imei;
    }

    /**
     * Drops the four hyphens from the 36-character UUID text by skipping indexes 8, 13, 18 and 23,
     * which leaves 32 hex digits.
     */
    private static String getUUID() {
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.substring(0, 8) + uuid.substring(9, 13)
                + uuid.substring(14, 18) + uuid.substring(19, 23)
                + uuid.substring(24);
        return uuid;
    }

    /**
     * Builds a digit string from a fixed prefix followed by the length modulo 10 of each of
     * thirteen Build fields. For example, a BRAND of length 12 adds the digit 2.
     */
    private static String getUniquePsuedoID() {
        String devIdShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10);

        String serial;
        try {
            // SERIAL is read by reflection. If that fails, including when the field value is null,
            // the literal "serial" is hashed instead. The two int hash codes are widened to the
            // UUID's high and low longs.
            serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            serial = "serial";
        }

        return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
    }


    /**
     * Seeds a caller-chosen IMEI into preferences and, when permissions allow, into the
     * game-directory file, replacing what those stores held. A null or empty value changes
     * nothing.
     */
    public static void setDefaultIMEI2Cache(Context context, String imei) {
        if (TextUtils.isEmpty(imei)) {
            return;
        }

        File imeiFile = null;

        if (checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            imeiFile = new File(FileUtil.getGameDir(context), IMEI_FILENAME);

            if (!imeiFile.exists()) {
                imeiFile = FileUtil.makeFileInGameDirectory(IMEI_FILENAME);
            }
        }


        writeIMEI2XML(context, imei);

        writeParamters2File(context, imeiFile, imei);
    }

    private static void writeIMEI2XML(Context context, String imei) {

        if (TextUtils.isEmpty(imei)) {
            return;
        }

        SharedPreferencesUtil.setString(context, SP_NAME, SP_IMEI_KEY_NAME,
                imei);
    }

    private static void writeIMSI2XML(Context context, String imsi) {

        if (TextUtils.isEmpty(imsi)) {
            return;
        }

        SharedPreferencesUtil.setString(context, SP_NAME, SP_IMSI_KEY_NAME,
                imsi);
    }

    @SuppressLint("HardwareIds")
    public static String getIMSI(Context context) {

        String imsi = null;

        File imsiFile = null;

        if (checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            imsiFile = new File(FileUtil.getGameDir(context), IMSI_FILENAME);

            if (!imsiFile.exists()) {
                imsiFile = FileUtil.makeFileInGameDirectory(IMSI_FILENAME);
            }

            if (imsiFile != null && imsiFile.exists() && imsiFile.isFile()) {
                FileInputStream fis = null;
                InputStreamReader inputStreamReader = null;
                BufferedReader br = null;
                try {
                    fis = new FileInputStream(imsiFile);

                    inputStreamReader = new InputStreamReader(fis);

                    br = new BufferedReader(inputStreamReader);

                    String readLine = null;

                    // As in getIMEI, an empty first line is returned as the IMSI without being
                    // stored in preferences.
                    if ((readLine = br.readLine()) != null) {

                        imsi = readLine;

                        writeIMSI2XML(context, imsi);

                        return imsi;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (br != null)
                            br.close();
                        if (inputStreamReader != null)
                            inputStreamReader.close();
                        if (fis != null)
                            fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }

            }
        }


        // The file, when known, gets the stored value, so the next call can read it before
        // reaching preferences.
        imsi = SharedPreferencesUtil.getString(context, SP_NAME,
                SP_IMSI_KEY_NAME);
        if (!TextUtils.isEmpty(imsi)) {
            writeParamters2File(context, imsiFile, imsi);
            return imsi;
        }

        if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // May be null, for example with no SIM, or refused from API 29 with a SecurityException.
            // The UUID fallback below covers both cases.
            try {
                if (tm != null)
                    imsi = tm.getSubscriberId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }

        }

        if (TextUtils.isEmpty(imsi)) {
            imsi = UUID.randomUUID().toString();
        }

        writeIMSI2XML(context, imsi);

        writeParamters2File(context, imsiFile, imsi);

        return imsi;
    }

    /**
     * Needs WRITE_EXTERNAL_STORAGE, which is separate from the read permission used to obtain f. A
     * null file, an empty value or a path with no parent writes nothing. The value is written with
     * no line break, so readLine returns exactly that value.
     */
    private static void writeParamters2File(Context context, File f, String value) {
        if (!checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        if (f == null || TextUtils.isEmpty(value)) {
            return;
        }

        FileOutputStream fos = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bw = null;

        try {
            File parentFile = f.getParentFile();

            if (parentFile != null) {

                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }

                // createNewFile does nothing for an existing file. FileOutputStream then truncates
                // it, so the old value is replaced rather than extended.
                f.createNewFile();

                fos = new FileOutputStream(f);

                outputStreamWriter = new OutputStreamWriter(fos);

                bw = new BufferedWriter(outputStreamWriter);

                bw.write(value);

                bw.flush();

            }
        } catch (IOException e) {

            e.printStackTrace();

        } finally {
            try {
                if (bw != null)
                    bw.close();
                if (outputStreamWriter != null)
                    outputStreamWriter.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * From API 23 the runtime grant is checked through ContextCompat. Earlier versions use
     * PermissionChecker, which also treats a permission blocked by app ops as denied.
     */
    private static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            result = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
        }
        return result;
    }
}
