/*
 * Sets up the analytics SDK with an upload address built from manifest meta-data, debug mode and
 * string resources, then sends events through it. The static sensorsTrack overloads all end in
 * doVerify2Track. That method checks the event id, turns String, Map or JSONObject data into
 * properties, and rejects property maps that use reserved keys. The instance method saTrackEvent
 * is a separate path: it sends only when the bt_upload_data meta-data allows it, and it skips the
 * key check. Both paths call SensorsDataAPI.sharedInstance() with no arguments, so they rely on
 * the instance configured by init with the application context.
 */
package com.garvobex.onesdk.track;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.garvobex.onesdk.common.constants.RequestUrl;
import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.DebugUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.RegularUtil;
import com.garvobex.onesdk.common.utils.ResourceUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.sensor.analytics.SensorsDataAPI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 神策数据统计管理类
 * */
public class SaTrackManager {

    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static SaTrackManager instance;
    private SaTrackManager(){

    }

    public static SaTrackManager getInstance() {
        if (instance == null) {
            instance = new SaTrackManager();
        }
        return instance;
    }

    /**
     * SDK初始化
     * */
    public void init(Context applicationContext){
        // 初始化神策SDK
        initSensorsDataAPI(applicationContext);
    }

    /**
     * 初始化神策数据统计SDK
     * */
    private void initSensorsDataAPI(Context applicationContext) {
        // The upload address is computed once here, so changes to meta-data or debug config after
        // init do not affect it.
        SensorsDataAPI.sharedInstance(applicationContext, getTrackUrl(applicationContext), //初始化 SDK
                "", SensorsDataAPI.DebugMode.DEBUG_OFF);
    }

    /**
     * 获取统计上传地址
     * */
    private String getTrackUrl(Context context){

        // sdkSaServerUrl 为 "-1" 时使用资源中配置的地址
        boolean innerUrl = ManifestUtil.getMetaData(context,"sdkSaServerUrl").equals("-1");
        // This host is used only when the release branch's resource lookup throws.
        String host = "https://realtimedata.example";
        // Config 1 uses the local resource and ignores sdkSaServerUrl. Config 2 and the default
        // use the dev or release resource when sdkSaServerUrl is "-1", and otherwise the meta-data
        // value itself.
        switch (DebugUtil.getInstance().getDebugConfig()) {
            case 1:
                // Preset first so that a missing url_local_host resource still leaves a host.
                host = RequestUrl.TRACK_LOCAL;
                try {
                    host = context.getResources().getString(ResourceUtil.getStringId(context, "url_local_host"));
                } catch (Resources.NotFoundException exception) {
                    //ignore
                }
                break;
            case 2:
                // Fallback for config 2 when the url_dev_host lookup throws.
                host = RequestUrl.TRACK_DEBUG;
                try {
                    host = innerUrl ? context.getResources().getString(ResourceUtil.getStringId(context,"url_dev_host")):
                            ManifestUtil.getMetaData(context, "sdkSaServerUrl");
                } catch (Resources.NotFoundException exception) {
                    //ignore
                }
                break;
            default:
                try {
                    host = innerUrl ? context.getResources().getString(ResourceUtil.getStringId(context,"url_release_host")):
                            ManifestUtil.getMetaData(context, "sdkSaServerUrl");
                } catch (Resources.NotFoundException exception) {
                    //ignore
                }
        }
        // Example: host H and garvobexId meta-data 123 give "H/pushData/mobile/123".
        StringBuilder sb = new StringBuilder(host);// 拼接服务器地址
        sb.append("/pushData/");
        sb.append("mobile");
        sb.append("/");
        sb.append(ManifestUtil.getIntMetaData(context, "garvobexId"));
        LogUtil.p("sa_server_Url = " + sb.toString());
        return sb.toString();
    }

    /**
     * SDK统计上传普通回调接口
     * */
    public static void sensorsTrack(String eventId, String data, boolean isRealTime){
        // Unlike the Map overload, no accountId is added to a String payload.
        doVerify2Track(eventId,data,isRealTime);
    }

    /**
     * SDK统计上传普通回调接口
     *
     * @param eventId 事件Id
     * @param data
     * @param isRealTime 是否实时上传数据
     * */
    public static void sensorsTrack(String eventId, Map data, boolean isRealTime){
        // The stored user id is read again on each call, so events sent after login carry the
        // accountId.
        String accountId = SharedPreferencesUtil.getString(ContextUtil2.getInstance().getContext(),"sp_user_id_file","sp_user_id_key");
        if (!TextUtils.isEmpty(accountId)) {
            //玩家存在
            if (data == null) {
                data = new HashMap();
            }
            // This writes into the caller's map, so the caller sees accountId added after the
            // call.
            data.put("accountId",accountId);
        }
        doVerify2Track(eventId,data,isRealTime);
    }

    /**
     * SDK统计上传普通回调接口
     * */
    public static void sensorsTrack(String eventId,JSONObject data, boolean isRealTime){
        // JSONObject data is passed on as given, without adding an accountId.
        doVerify2Track(eventId,data,isRealTime);
    }

    /**
     * SDK统计上传普通回调接口
     * */
    public static void sensorsTrack(String eventId, boolean isRealTime){
        // With no stored user id, data stays null and the event is sent without properties.
        Map data = null;
        String accountId = SharedPreferencesUtil.getString(ContextUtil2.getInstance().getContext(),"sp_user_id_file","sp_user_id_key");
        if (!TextUtils.isEmpty(accountId)) {
            //玩家存在
            data = new HashMap();
            data.put("accountId",accountId);
        }
        sensorsTrack(eventId,data,isRealTime);
    }

    /**
     * SDK统计上传普通回调接口
     * @param data
     * @param isRealTime 是否实时上传数据
     * */
    public void saTrackEvent(String eventId,Map<String,String> data, boolean isRealTime) {
        // Only this instance path honours bt_upload_data; the static sensorsTrack methods send
        // regardless.
        if (isUploadData()) {
            try {
                String accountId = SharedPreferencesUtil.getString(ContextUtil2.getInstance().getContext(), "sp_user_id_file", "sp_user_id_key");
                if (!TextUtils.isEmpty(accountId)) {
                    //玩家存在
                    if (data == null || data.size() == 0) {
                        // An empty map from the caller is replaced rather than filled in, so only
                        // a non-empty caller map receives the accountId.
                        data = new HashMap();
                    }
                    data.put("accountId", accountId);
                }

                // With no account id and no data, the event goes out without a properties map.
                if (data != null && data.size() > 0) {
                    LogUtil.p("saEvent Id = " + eventId + ",data="+data.toString());
                    SensorsDataAPI.sharedInstance().track(eventId, data, isRealTime);
                } else {
                    LogUtil.p("saEvent Id = " + eventId);
                    SensorsDataAPI.sharedInstance().track(eventId, isRealTime);
                }

            } catch (Exception e) {
                // Any failure while tracking is printed and swallowed, so the calling flow
                // continues.
                e.printStackTrace();
            }
        }
    }

    /**
     * SDK统计上传普通回调接口
     * @param isRealTime 是否实时上传数据
     * */
    public void saTrackEvent(String eventId,boolean isRealTime) {
        saTrackEvent(eventId,null,isRealTime);
    }

    /** 判断是否需要上传数据 */
    private boolean isUploadData() {
        //默认true
        return ManifestUtil.getBooleanMetaData(ContextUtil2.getInstance().getContext(), "bt_upload_data", true);
    }

    private static void doVerify2Track(String eventId,Object data, boolean isRealTime) {
        // An empty event id drops the event after logging an error.
        if (TextUtils.isEmpty(eventId)) {
            LogUtil.e("事件id为空，统计失败");
            return;
        }
        if (data == null) {
            LogUtil.p("sensorsTrack Id = " + eventId);
            // Null data still sends the event, just without properties.
            SensorsDataAPI.sharedInstance().track(eventId,isRealTime);
            return;
        }
        if (data instanceof String) {
            // 对其转换
            String message = String.valueOf(data);
            // An empty string is treated like null data rather than as bad JSON.
            if (TextUtils.isEmpty(message)) {
                LogUtil.p("sensorsTrack Id = " + eventId);
                SensorsDataAPI.sharedInstance().track(eventId,isRealTime);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // A payload with a reserved key is dropped entirely; isKeyValid logs which key
                    // caused it.
                    if (isKeyValid(eventId,jsonObject)) {
                        LogUtil.p("sensorsTrack Id = " + eventId + ", data: " + jsonObject.toString());
                        SensorsDataAPI.sharedInstance().track(eventId,jsonObject,isRealTime);
                    }
                } catch (Exception e) {
                    // Unparseable text drops the event, so the call has no other effect.
                    LogUtil.e("字符串格式错误,eventId="+eventId + ", " +message );
                    e.printStackTrace();
                }
            }
        } else if (data instanceof Map) {
            Map map = (Map) data;
            if (isKeyValid(eventId,map)) {
                LogUtil.p("sensorsTrack Id = " + eventId + ", data: " + map.toString());
                // The map's keys were checked above, but its values are sent as they are.
                SensorsDataAPI.sharedInstance().track(eventId,map,isRealTime);
            }
        } else if (data instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) data;
            if (isKeyValid(eventId,jsonObject)) {
                LogUtil.p("sensorsTrack Id = " + eventId + jsonObject.toString());
                SensorsDataAPI.sharedInstance().track(eventId,jsonObject,isRealTime);
            }
        } else {
            // A data object of any other type is ignored and the event is sent without properties.
            LogUtil.p("sensorsTrack Id = " + eventId);
            SensorsDataAPI.sharedInstance().track(eventId,isRealTime);
        }
    }

    /** 验证key值是否非法，非法返回false，合法返回true */
    private static boolean isKeyValid(String eventId,Object data) {
        // Returns at the first reserved key found, so only that key is logged even if others
        // follow.
        if (data instanceof JSONObject) {
            JSONObject tmpData = (JSONObject) data;
            Iterator<String> iterator = tmpData.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // The same pipe-separated reserved list is used in both branches; adding a name to
                // one without the other makes JSONObject and Map data differ.
                if (RegularUtil.isContainStr(key,"city|country|IP|ext|province|carrier|date|datetime|distinct_id|event|eventId|events|first_id|gameVersionName|id|isFirstDay|manufacturer|model|original_id|packageName|properties|second_id|staticsSdkVersion|time|users|dataAppId|eventId|imei|imsi|logTime|platformId|terminal|topicId|topicName")) {
                    LogUtil.p("统计事件key值不合法，统计失败。" + "eventId：" + eventId + "，" + "包含SDK占用key：" + key);
                    return false;
                }
            }
        } else if (data instanceof Map) {
            Map tmpData = (Map) data;
            Set keys = tmpData.entrySet();
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                // Keys are turned into strings with String.valueOf, so a null key is checked as
                // "null".
                String key = String.valueOf(((Map.Entry)iterator.next()).getKey());
                if (RegularUtil.isContainStr(key,"city|country|IP|ext|province|carrier|date|datetime|distinct_id|event|eventId|events|first_id|gameVersionName|id|isFirstDay|manufacturer|model|original_id|packageName|properties|second_id|staticsSdkVersion|time|users|dataAppId|eventId|imei|imsi|logTime|platformId|terminal|topicId|topicName")) {
                    LogUtil.p("统计事件key值不合法，统计失败。" + "eventId：" + eventId + "，" + "包含SDK占用key：" + key);
                    return false;
                }
            }
        } else {
            // Any type other than JSONObject or Map counts as invalid.
            LogUtil.p("统计事件key值不合法，格式错误，无法解析字段是否符合发送条件。" + data.toString());
            return false;
        }
        return true;
    }
}
