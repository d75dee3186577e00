/*
 * Decides whether the SDK logs, and builds server URLs from manifest meta-data and a log file. The
 * constructor runs once, on the first getInstance call, and reads the log switch and the
 * debugconfig environment value through ContextUtil2's context. So a context must be reachable
 * before that first call. Each URL builder takes a non-empty manifest URL if one is set, and
 * otherwise maps debugConfig to a base host. It then appends the caller's suffix; the server and
 * account builders first add a game segment. The local hosts used in mode 1 live in mutable
 * RequestUrl statics that the setters overwrite.
 */
package com.garvobex.onesdk.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.garvobex.onesdk.common.constants.RequestUrl;

import java.util.HashMap;

/**
 * log管理类，通过Android:name="sdkLogConfig"中的value的值判断是否需要输出log
 */
public class DebugUtil {
    private static DebugUtil instance;
    private HashMap<String, String> debugMap;
    private boolean logFlag = false;//日志开关登录控制
    private boolean codeFlag = false;//开启sign debug开关;当值为true的时候地址附带上debug标识,值为flase的时候为正常的地址
    private int debugConfig;//0 Release, 1 DEBUG, 2 TEST, 3 PRE, 4 SANDBOX, 5 LOCAL(内网环境)
    private static final String URLGAMEID = "/gameid/";

    @SuppressLint("WrongConstant")
    private DebugUtil() {
        // When debugconfig meta-data is absent, the default of 3 selects PRE according to the
        // field comment.
        initLogFlag(ContextUtil2.getInstance().getContext());
        debugConfig = ManifestUtil.getIntMetaData(ContextUtil2.getInstance().getContext(),
                "debugconfig", 3);
    }

    public static DebugUtil getInstance() {
        if (instance == null) {
            instance = new DebugUtil();
        }
        return instance;
    }

    /**
     * The file switch wins. The manifest sdkLogConfig value is read only when the file gives no
     * exact "true". Errors while reading the file are swallowed. A missing meta-data bundle throws
     * inside the second try and is caught, which leaves logFlag false.
     */
    private void initLogFlag(Context context) {
        try {
            debugMap = FileUtil.readFile(FileUtil.getLogFile());
            if (debugMap != null) {
                String debuglog = debugMap.get("debuglog");
                Log.d("BtOneSDK", "文件管理的日志开关为：" + debuglog);
                if ("true".equals(debuglog)) {
                    logFlag = true;
                }
            }
        } catch (Exception e) {
        }
        if (!logFlag) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                // Bundle.getBoolean returns false when the key is absent, so a missing entry turns
                // logging off.
                logFlag = appInfo.metaData.getBoolean("sdkLogConfig");
                Log.d("BtOneSDK", "AndroidManifest.xml的日志开关为：" + logFlag);
            } catch (Exception e) {
                Log.d("BtOneSDK", "获取sdkLogConfig异常：" + e.getMessage());
            }
        }
        Log.d("BtOneSDK", "OneSDK日志开关：" + logFlag);
    }

    public int getDebugConfig() {
        return debugConfig;
    }

    /**
     * 获取可调用One_server的url,bt_one_server_url优先级大于debugConfig
     */
    public String getOneServerUrl(String suffix) {
        StringBuilder sb = new StringBuilder();

        // A non-empty bt_one_server_url replaces the whole host switch. The game segment, suffix
        // and debug marker are still appended after it.
        String url = ManifestUtil.getMetaData(ContextUtil2.getInstance().getContext(),
                "bt_one_server_url", "");
        if (TextUtils.isEmpty(url)) {
            // Any value outside 0 to 5 falls to default, which gives the same host as 0 and 3.
            switch (debugConfig) {
                case 0:
                    sb.append("https://pe-oneserver.sdkvendor.example");
                    break;
                case 1:
                    // The static is read at call time, so setOneServerLocalUrl only takes effect
                    // if it runs before this builder. If the static is null, StringBuilder appends
                    // the text "null".
                    sb.append(RequestUrl.ONE_SERVER_LOCAL);
                    break;
                case 2:
                    sb.append("https://te-oneserver.sdkvendor.example");
                    break;
                case 3:
                    sb.append("https://pe-oneserver.sdkvendor.example");
                    break;
                case 4:
                    sb.append("https://sandbox-oneserver.sdkvendor.example");
                    break;
                case 5:
                    sb.append("http://onesdkserver.example");
                    break;
                default:
                    sb.append("https://pe-oneserver.sdkvendor.example");
                    break;
            }
        } else {
            sb.append(url);
        }

        // Local mode (1) has no game segment. Otherwise, with garvobexId 1001 and suffix "/init",
        // the result is base + "/gameid/1001/init".
        if (debugConfig != 1) {
            sb.append(URLGAMEID);
            sb.append(ManifestUtil.getIntMetaData(ContextUtil2.getInstance().getContext(),
                    "garvobexId") + "");
        }

        sb.append(suffix);

        // With codeFlag set, the earlier example becomes base + "/gameid/1001/init?debug".
        if (isCodeFlag()) {
            sb.append("?debug");
        }

        return sb.toString();
    }

    /**
     * 获取ydaccount域名
     */
    public String getYdAccountUrl(String suffix) {
        StringBuilder sb = new StringBuilder();
        // Follows the same steps as getOneServerUrl, using bt_yd_account_url and the ydaccount
        // hosts. It never appends a debug marker.
        String url = ManifestUtil.getMetaData(ContextUtil2.getInstance().getContext(),
                "bt_yd_account_url", "");
        if (TextUtils.isEmpty(url)) {

            switch (debugConfig) {
                case 0:
                    sb.append("https://pe-ydaccount.sdkvendor.example");
                    break;
                case 1:
                    sb.append(RequestUrl.YD_ACCOUNT_LOCAL);
                    break;
                case 2:
                    sb.append("https://te-ydaccount.sdkvendor.example");
                    break;
                case 3:
                    sb.append("https://pe-ydaccount.sdkvendor.example");
                    break;
                case 4:
                    sb.append("https://sandbox-ydaccount.sdkvendor.example");
                    break;
                case 5:
                    sb.append("http://yducaccount.example");
                    break;
                default:
                    sb.append("https://pe-ydaccount.sdkvendor.example");
                    break;
            }
        } else {
            sb.append(url);
        }

        if (debugConfig != 1) {
            sb.append(URLGAMEID);
            sb.append(ManifestUtil.getIntMetaData(ContextUtil2.getInstance().getContext(),
                    "garvobexId") + "");
        }

        sb.append(suffix);
        return sb.toString();
    }

    /**获取Ydpay域名*/
    public String getYdPayUrl(String suffix) {
        StringBuilder sb = new StringBuilder();
        // No game segment is added in any mode. The result is base + suffix, plus "?debug" when
        // codeFlag is set.
        String url = ManifestUtil.getMetaData(ContextUtil2.getInstance().getContext(),
                "bt_yd_pay_url", "");
        if (TextUtils.isEmpty(url)) {
            switch (debugConfig) {
                case 0:
                    sb.append("https://pe-ydpay.sdkvendor.example");
                    break;
                case 1:
                    sb.append(RequestUrl.YD_PAY_LOCAL);
                    break;
                case 2:
                    sb.append("https://te-ydpay.sdkvendor.example");
                    break;
                case 3:
                    sb.append("https://pe-ydpay.sdkvendor.example");
                    break;
                case 4:
                    sb.append("https://sandbox-ydpay.sdkvendor.example");
                    break;
                case 5:
                    sb.append("http://ydpay.example");
                    break;
                default:
                    sb.append("https://pe-ydpay.sdkvendor.example");
                    break;
            }
        } else {
            sb.append(url);
        }

        sb.append(suffix);

        if (isCodeFlag()) {
            sb.append("?debug");
        }

        return sb.toString();
    }

    public boolean isCodeFlag() {
        return codeFlag;
    }

    public boolean isLogFlag() {
        return logFlag;
    }

    public void setCodeFlag(boolean codeFlag) {
        this.codeFlag = codeFlag;
    }

    /**
     * Writes a static shared by every caller. It affects only builds with debugConfig 1.
     */
    public void setOneServerLocalUrl(String url) {
        RequestUrl.ONE_SERVER_LOCAL = url;
    }

    public void setYdAccountLocalUrl(String url) {
        RequestUrl.YD_ACCOUNT_LOCAL = url;
    }

    public void setYdPayLocalUrl(String url) {
        RequestUrl.YD_PAY_LOCAL = url;
    }
}
