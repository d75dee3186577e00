/*
 * Static entry points for local notifications. Each method reads its string parameter as a
 * key-value map through NativeManager.convertToJsonMap and passes the values to the
 * BTLocalNotificationManager singleton, using the context from NativeManager. The interval, weekly
 * and daily scheduling calls share getNotifyModel, which builds their NotificationConfig from
 * common keys. init sets up the manager and registers an interceptor that combines a foreground
 * check with a keyguard check.
 */
package com.jalsania.wrap;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;

import com.jalsania.bridge.NativeManager;
import com.jalsania.notification.local.BTLocalNotificationManager;
import com.jalsania.notification.local.NotificationConfig;
import com.jalsania.notification.local.NotificationInterceptor;
import com.jalsania.notification.local.NotificationModel;
import com.jalsania.notification.local.NotificationUtil;

import java.util.List;
import java.util.Map;

/**
 * 本地推送
 *
 */
public class NotificationLocalWrap {
    private static final long CHECK_INTERVAL = 10 * 1000;

    /**
     * 清除推送栏
     */
    public static void clearNotificationBar(String param) {
        Context context = NativeManager.getContext();
        BTLocalNotificationManager.getInstance().clearNotificationBar(context);
    }

    /**
     * 清除推送
     */
    public static void clearNotifications(String param) {
        Context context = NativeManager.getContext();
        BTLocalNotificationManager.getInstance().clearNotifications(context);
    }

    /**
     * 解析通知需要的属性
     *
     * @param map
     * @return
     */
    private static NotificationConfig getNotifyModel(Map map) {
        // Reads the keys shared by every scheduling call. notificationId, number and autoCancel
        // must be present as int and boolean values: unboxing a missing key throws
        // NullPointerException, and a value of another type throws ClassCastException.
        // contentTitle and contentText may be absent and then stay null.
        int smallIcon = getSmallIconResId();
        int notificationId = (int) map.get("notificationId");
        String contentTitle = (String) map.get("contentTitle");
        String contentText = (String) map.get("contentText");
        boolean autoCancel = (boolean) map.get("autoCancel");

        int number = (int) map.get("number");
        return new NotificationConfig(smallIcon, notificationId, contentTitle, contentText, null, autoCancel, number);
    }

    /**
     * 获取图标id
     *
     */
    private static int getSmallIconResId() {
        // Resource names are tried in order, and 0 counts as not found: ub_notification_icon in
        // mipmap, then game_icon in mipmap, then icon in drawable. If all three lookups give 0,
        // the method returns 0.
        int smallIcon = NativeManager.getResId("mipmap", "ub_notification_icon");
        if (smallIcon == 0) {
            smallIcon = NativeManager.getResId("mipmap", "game_icon");
        }
        // 找不到就使用默认图标
        if (smallIcon == 0) {
            smallIcon = NativeManager.getResId("drawable", "icon");
        }
        return smallIcon;
    }

    /**
     * 跳转到系统通知设置页面
     */
    public static void goToNotificationSetting(String param) {
        Activity activity = NativeManager.getActivity();
        NotificationUtil.goToNotificationSetting(activity);
    }

    /**
     * 本地推送启动
     *
     * @param isForegroundInvalid 如果是在前台是否屏蔽推送
     */
    public static void init(boolean isForegroundInvalid) {
        final Context context = NativeManager.getContext();
        BTLocalNotificationManager.getInstance().init(context);
        BTLocalNotificationManager.getInstance().registerInterceptor(new NotificationInterceptor() {
            @Override
            public boolean onIntercept(NotificationModel notificationModel) {
                // Returns true only when all three conditions hold: the flag given to init is
                // true, a process named after the package has foreground importance, and the
                // keyguard is not in restricted input mode. With the flag false it always returns
                // false, and short-circuiting skips both system checks.
                return isForegroundInvalid && isAppOnForeground() && !isLockScreen(context);
            }
        });
    }

    public static void startSchedule(Long param) {
    }

    /**
     * 设置游戏的用户ID
     */
    public static void setUserId(String param) {
        Context context = NativeManager.getContext();
        // A missing userId key yields null, which the String cast lets through to the manager.
        Map<String, Object> map = NativeManager.convertToJsonMap(param);
        String userId = (String) map.get("userId");
        BTLocalNotificationManager.getInstance().setUserId(context, userId);
    }

    /**
     * 相对时间通知公共部分
     */
    public static void notifyInterval(String param) {
        Context context = NativeManager.getContext();
        Map<String, Object> map = NativeManager.convertToJsonMap(param);
        long interval = 0;
        // Example: intervalStr "86400000" gives 86400000 through Long.parseLong, which also
        // accepts values beyond int range, while a non-numeric string throws
        // NumberFormatException. If intervalStr is absent or not a string, the int key interval
        // must exist and is used instead.
        Object intervalObj = map.get("intervalStr");
        // 优先使用字符串形式的间隔
        if (intervalObj instanceof String) {
            interval = Long.parseLong((String) intervalObj);
        } else {
            interval = (int) map.get("interval");
        }
        boolean isRepeat = (boolean) map.get("isRepeat");

        NotificationConfig config = getNotifyModel(map);
        BTLocalNotificationManager.getInstance().notifyInterval(context, interval, config, isRepeat);
    }

    /**
     * 每周XX点XX分通知
     */
    public static void notifyWeekly(String param) {
        Context context = NativeManager.getContext();
        Map<String, Object> map = NativeManager.convertToJsonMap(param);
        // dayOfWeek, hour, minute and isWeekly are passed on with no range checks, so the manager
        // gets whatever numbers the caller sent.
        int dayOfWeek = (int) map.get("dayOfWeek");
        int hour = (int) map.get("hour");
        int minute = (int) map.get("minute");
        boolean isWeekly = (boolean) map.get("isWeekly");

        NotificationConfig config = getNotifyModel(map);
        BTLocalNotificationManager.getInstance()
                .notifyWeekly(context, dayOfWeek, hour, minute, config, isWeekly);
    }

    /**
     * 每一天或仅一次通知
     */
    public static void notifyAtTime(String param) {
        Context context = NativeManager.getContext();
        Map<String, Object> map = NativeManager.convertToJsonMap(param);
        // hour and minute are passed on unchecked, with isDaily alongside the shared config.
        int hour = (int) map.get("hour");
        int minute = (int) map.get("minute");
        boolean isDaily = (boolean) map.get("isDaily");
        NotificationConfig config = getNotifyModel(map);
        BTLocalNotificationManager.getInstance().notifyAtTime(context, hour, minute, config, isDaily);
    }

    /**
     * 取消之前设定的某种类型的通知
     */
    public static void removeNotification(String param) {
        Context context = NativeManager.getContext();
        Map<String, Object> map = NativeManager.convertToJsonMap(param);
        // Only notificationId is read here, and it must be present as an int.
        int notificationId = (int) map.get("notificationId");
        BTLocalNotificationManager.getInstance().removeNotification(context, notificationId);
    }

    /**
     * 判断推送是否打开的方法
     *
     * @return 推送设置是否打开
     */
    public static boolean isNotificationEnabled(String param) {
        Context context = NativeManager.getContext();
        return NotificationUtil.isNotificationEnabled(context);
    }

    /**
     * 动态修改推送是否打开的方法
     */
    public static void setNotificationOpen(String param) {
        Map<String, Object> map = NativeManager.convertToJsonMap(param);
        int notificationId = (int) map.get("notificationId");
        boolean isOpen = (boolean) map.get("isOpen");
        // Unlike the scheduling calls, no context is used here. Both keys must be present, as int
        // and boolean.
        BTLocalNotificationManager.getInstance().setNotificationOpen(notificationId, isOpen);
    }

    /**
     * 初始化推送开关记录
     */
    public static void initNotificationInfo(String param) {
        Map<String, Object> map = NativeManager.convertToJsonMap(param);
        int notificationType = (int) map.get("notificationType");
        String notifyIds = (String) map.get("notifyIds");
        // notifyIds is passed on as the raw string, and the manager alone reads its format.
        BTLocalNotificationManager.getInstance().initNotificationInfo(notificationType, notifyIds);
    }

    /**
     * 判断当前app是否是前台
     *
     */
    private static boolean isAppOnForeground() {
        Context context = NativeManager.getContext();
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and that case counts as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // A match needs both a process name equal to the package name and
            // IMPORTANCE_FOREGROUND. A process with a different name, or one that is only visible,
            // does not count.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是锁屏
     *
     * @param context
     * @return
     */
    private static boolean isLockScreen(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, so the interceptor returns false on a locked
        // screen even when the app is in the foreground.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

}
