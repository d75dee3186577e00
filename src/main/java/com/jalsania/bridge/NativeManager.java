/*
 * Bridges Unity and Android: Unity calls these static methods with JSON-string arguments, which
 * convertToJsonMap turns into maps, and sendMessage sends text back to a Unity game object. The
 * only shared state is sGameObject, written by setGameObject and read by sendMessage, so messages
 * go to GAME_OBJECT until setGameObject supplies a name. The helpers that need a context take the
 * application context of UnityPlayer.currentActivity.
 */
package com.jalsania.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeManager {
    private static final String TAG = "NativeManager";
    private static final String GAME_OBJECT = "AoUnityStarter";
    private static final String SCRIPT_FUNCTION = "HandleNative";
    public static final String MESSAGE_KEY = "msgkey";

    /**
     * Name of the Unity game object that receives messages; null or empty means GAME_OBJECT is
     * used instead.
     */
    private static String sGameObject = null;

    /**
     * 发送消息到unity
     */
    public static void sendMessage(String msg) {
        // 可以在unity中自定义gameObject名称
        String assignObjName = sGameObject;
        String gameObj = assignObjName != null && !assignObjName.isEmpty() ? assignObjName : GAME_OBJECT;
        UnityPlayer.UnitySendMessage(gameObj, SCRIPT_FUNCTION, msg);
    }

    /**
     * unity指定gameobject
     * <ul>参数规范：
     * <li>STRING gameObject</li>
     * </ul>
     */
    public static void setGameObject(String paramsAsJson) {
        Map<String, Object> params = convertToJsonMap(paramsAsJson);
        // If the JSON has no "gameObject" key, get returns null, which sends later messages back
        // to the default object; a non-string value throws ClassCastException.
        sGameObject = (String) params.get("gameObject");
    }

    /**
     * android日志
     * <ul>参数规范：
     * <li>STRING content</li>
     * </ul>
     */
    public static void log(String paramsAsJson) {
        Map<String, Object> params = convertToJsonMap(paramsAsJson);
        String content = (String) params.get("content");

        Log.i(TAG, content);
    }

    /**
     * 重新启动当前应用
     */
    public static void launchApplication(Context context) {
        // A null argument falls back to the application context of the current Unity activity.
        if (context == null) {
            context = getContext();
        }
        if (context == null) {
            Log.w(TAG, "launchApplication context is null");
            return;
        }

        String pkgName = context.getPackageName();
        Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        // The flag is needed because the context may be an application context rather than an
        // activity, and starting an activity from such a context requires a new task.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }

    /**
     * 判断方法是否存在
     * <ul>参数规范：
     * <li>STRING targetClazz</li>
     * <li>STRING targetMethod</li>
     * </ul>
     */
    public static boolean isMethodExist(String paramAsJson) {
        Map<String, Object> params = convertToJsonMap(paramAsJson);
        String targetClazz = (String) params.get("targetClazz");
        String targetMethod = (String) params.get("targetMethod");

        boolean ret = false;
        try {
            Class clazz = Class.forName(targetClazz);
            // getMethod finds only public methods, inherited ones included, that take exactly one
            // String; it throws NoSuchMethodException instead of returning null, and the catch
            // below turns that into false.
            if (clazz != null && clazz.getMethod(targetMethod, String.class) != null) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 根据json字符串生成json map
     */
    public static Map<String, Object> convertToJsonMap(String jsonStr) {
        // Malformed JSON makes the constructor throw before any entry is added, so the caller gets
        // an empty map and every lookup yields null.
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            Iterator<String> keyIter = jsonObj.keys();
            String key;
            Object value;
            while (keyIter.hasNext()) {
                key = keyIter.next();
                // Values keep their org.json types, so nested objects stay JSONObject and JSON
                // null becomes JSONObject.NULL.
                value = jsonObj.get(key);
                result.put(key, value);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 根据map生成json字符串
     */
    public static String convertToJsonString(Map jsonMap) {
        JSONObject jsonObj = new JSONObject(jsonMap);
        return jsonObj.toString();
    }

    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    public static Context getContext() {
        Activity activity = getActivity();
        return activity != null ? activity.getApplicationContext() : null;
    }

    public static int getResId(String defType, String resName) {
        Context context = getContext();
        // getIdentifier returns 0 when no resource of that type and name exists in the app
        // package.
        return context.getResources().getIdentifier(resName, defType, context.getPackageName());
    }

    public static int getIconResId() {
        // Tries drawable "icon" first and then mipmap "game_icon"; the result is 0 if neither
        // exists.
        int ret = getResId("drawable", "icon");
        if (ret == 0) {
            ret = getResId("mipmap", "game_icon");
        }
        return ret;
    }

    public static Class getMainClass(String clazzName) {
        // The name is relative to the app package: for package com.example and a null name the
        // lookup is com.example.UnityPlayerActivity, and null is returned if that class is not
        // found.
        String finalClazzName = clazzName != null ? clazzName : "UnityPlayerActivity";
        String packageName = getContext().getPackageName();
        Class clazz = null;
        try {
            clazz = Class.forName(packageName + "." + finalClazzName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }
}
