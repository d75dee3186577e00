/*
 * Schedules local notifications through NotificationLocalWrap and checks the alarms placed in the
 * shadow AlarmManager and the notifications posted when they fire. fire works the way Android
 * does: it fires the alarm, takes the service start that follows, and runs ScheduleService with
 * that intent by hand, so posting and rescheduling happen inside the service. Alarms are matched
 * to notification ids through the id extra of their PendingIntent. By default the app is reported
 * as a cached process, because a foreground app holds notifications back. Other tests cover the
 * per-user switches, the clear and remove calls and the system notification setting.
 */
package com.jalsania.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.jalsania.launcher.AppRunner;
import com.jalsania.notification.local.BTLocalNotificationManager;
import com.jalsania.notification.local.ScheduleService;
import com.jalsania.wrap.NotificationLocalWrap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private Application app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager shown;

    @Before
    public void startApp() throws Exception {
        // The manager singleton outlives each test's application: MainActivity's init builds it anew.
        BTLocalNotificationManager.getInstance().setInit(false);
        AppRunner.startApp();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Background by default, because a foreground process posts nothing when an alarm fires.
        setForeground(false);
    }

    private void setForeground(boolean foreground) {
        // The only listed process is this app's, with the chosen importance.
        RunningAppProcessInfo info = new RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        info.importance = foreground ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND : RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    private static String config(int id) {
        // Returns an unclosed JSON object that ends in a comma, so every caller must append its
        // own fields and the closing brace.
        return "{\"notificationId\":" + id + ",\"contentTitle\":\"Title " + id + "\",\"contentText\":\"Text\","
                + "\"autoCancel\":true,\"number\":3,";
    }

    private ScheduledAlarm alarmFor(int id) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // An alarm belongs to the notification whose id is in its saved intent. When no alarm
            // matches, null is returned, as after a one-off fires or after removal.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1) == id) {
                return alarm;
            }
        }
        return null;
    }

    /** The alarm goes off: Android drops it and starts the service that its intent names. */
    private void fire(int id) {
        // Draining earlier service starts first makes the intent read after firing the one this
        // alarm caused.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services started before
        }
        alarms.fireAlarm(alarmFor(id));
        AppRunner.idle();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ScheduleService.class.getName(), intent.getComponent().getClassName());
        // The service is created with that intent and given one start command with start id 1.
        Robolectric.buildService(ScheduleService.class, intent).create().startCommand(0, 1);
    }

    /** The trigger time lies between the times taken before and after the call, plus the interval. */
    private static void assertAfter(long before, long after, long interval, long trigger) {
        // For example, a call bracketed by times 1000 and 1005 with a 60000 interval must trigger
        // between 61000 and 61005.
        assertTrue(trigger >= before + interval && trigger <= after + interval);
    }

    @Test
    public void intervalAlarmPostsItsNotificationOnceEvenInAFreshProcess() {
        long before = System.currentTimeMillis();
        NotificationLocalWrap.notifyInterval(config(7) + "\"interval\":60000,\"isRepeat\":false}");
        assertAfter(before, System.currentTimeMillis(), 60000, alarmFor(7).triggerAtTime);

        BTLocalNotificationManager.getInstance().setInit(false); // the alarm starts a new process
        fire(7);
        Notification notification = shown.getNotification(7);
        assertEquals("Title 7", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(3, notification.number);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The one-off alarm is spent once fired, while its id stays listed.
        assertNull(alarmFor(7));
        // the fired one-off stays listed, so clearNotificationBar can still cancel it
        assertEquals(Collections.singletonList(7), BTLocalNotificationManager.getInstance().getModelManager().getNotificationIds(BTLocalNotificationManager.TYPE_INTERVAL));
    }

    @Test
    public void dailyWeeklyAndRepeatingAlarmsComeBackAtTheirNextTime() {
        Calendar past = Calendar.getInstance();
        past.add(Calendar.HOUR_OF_DAY, -1);
        // Seconds and milliseconds are zeroed because only hour and minute are passed on, so base
        // equals the expected trigger exactly.
        past.set(Calendar.SECOND, 0);
        past.set(Calendar.MILLISECOND, 0);
        String time = "\"hour\":" + past.get(Calendar.HOUR_OF_DAY) + ",\"minute\":" + past.get(Calendar.MINUTE);
        NotificationLocalWrap.notifyAtTime(config(11) + time + ",\"isDaily\":true}");
        NotificationLocalWrap.notifyAtTime(config(12) + time + ",\"isDaily\":false}");
        NotificationLocalWrap.notifyWeekly(config(13) + time + ",\"dayOfWeek\":" + past.get(Calendar.DAY_OF_WEEK) + ",\"isWeekly\":true}");
        long before = System.currentTimeMillis();
        // intervalStr holds 3,000,000,000 ms, more than an int's 2,147,483,647, and the trigger
        // time shows that it wins over interval 1.
        NotificationLocalWrap.notifyInterval(config(14) + "\"intervalStr\":\"3000000000\",\"interval\":1,\"isRepeat\":true}");
        assertAfter(before, System.currentTimeMillis(), 3000000000L, alarmFor(14).triggerAtTime);
        // An hour-old time of day comes tomorrow (or, past midnight, tonight), and its weekday a week on.
        long base = past.getTimeInMillis();
        assertEquals(base + DAY, alarmFor(11).triggerAtTime);
        assertEquals(base + DAY, alarmFor(12).triggerAtTime);
        assertEquals(base + 7 * DAY, alarmFor(13).triggerAtTime);

        // Fired now, the repeating ones come back at their next time from now; the one-off's alarm is spent.
        before = System.currentTimeMillis();
        // Each fire drains earlier starts, so every pass handles only its own alarm.
        for (int id = 11; id <= 14; id++) {
            fire(id);
            assertNotNull("posted " + id, shown.getNotification(id));
        }
        assertEquals(base + DAY, alarmFor(11).triggerAtTime);
        // Id 12 was scheduled with isDaily false, so once fired it has no alarm left.
        assertNull(alarmFor(12));
        assertEquals(base + 7 * DAY, alarmFor(13).triggerAtTime);
        assertAfter(before, System.currentTimeMillis(), 3000000000L, alarmFor(14).triggerAtTime);
    }

    @Test
    public void foregroundAppHoldsTheNotificationBack() {
        // In the foreground the alarm still fires, but nothing is posted and the repeating alarm
        // stays scheduled.
        setForeground(true);
        NotificationLocalWrap.notifyInterval(config(15) + "\"interval\":1000,\"isRepeat\":true}");
        fire(15);
        assertNull(shown.getNotification(15));
        assertNotNull(alarmFor(15));
    }

    @Test
    public void removeClearBarAndClearAll() {
        NotificationLocalWrap.notifyInterval(config(21) + "\"interval\":60000,\"isRepeat\":false}");
        NotificationLocalWrap.notifyAtTime(config(22) + "\"hour\":8,\"minute\":0,\"isDaily\":true}");
        // Both alarms fire first so that both notifications are showing when the bar is cleared.
        fire(21);
        fire(22);
        assertNotNull(shown.getNotification(21));
        assertNotNull(shown.getNotification(22));
        // clearNotificationBar removes the shown notifications but leaves the daily alarm for 22
        // in place.
        NotificationLocalWrap.clearNotificationBar("");
        assertNull(shown.getNotification(21));
        assertNull(shown.getNotification(22));
        assertNotNull(alarmFor(22));

        // Reusing id 21 as a weekly alarm and then removing it must clear its alarm and its ids
        // under both the interval and weekly types. null, not an empty list, marks a type with no
        // ids.
        NotificationLocalWrap.notifyWeekly(config(21) + "\"dayOfWeek\":2,\"hour\":8,\"minute\":0,\"isWeekly\":true}");
        NotificationLocalWrap.removeNotification("{\"notificationId\":21}");
        assertNull(alarmFor(21));
        BTLocalNotificationManager manager = BTLocalNotificationManager.getInstance();
        assertNull(manager.getModelManager().getNotificationIds(BTLocalNotificationManager.TYPE_INTERVAL));
        assertNull(manager.getModelManager().getNotificationIds(BTLocalNotificationManager.TYPE_WEEKLY));

        // clearNotifications drops every alarm and the remaining daily id.
        NotificationLocalWrap.clearNotifications("");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(manager.getModelManager().getNotificationIds(BTLocalNotificationManager.TYPE_DAILY));
    }

    @Test
    public void userSwitchesDecideWhetherAFiringAlarmPosts() {
        NotificationLocalWrap.setUserId("{\"userId\":\"u1\"}");
        // Ids 31 and 32 are registered under notificationType 2 for user u1, and 31 is then
        // switched off for that user.
        NotificationLocalWrap.initNotificationInfo("{\"notificationType\":2,\"notifyIds\":\"31,32\"}");
        NotificationLocalWrap.setNotificationOpen("{\"notificationId\":31,\"isOpen\":false}");
        NotificationLocalWrap.notifyInterval(config(31) + "\"interval\":1000,\"isRepeat\":true}");
        NotificationLocalWrap.notifyInterval(config(32) + "\"interval\":1000,\"isRepeat\":true}");
        fire(31);
        fire(32);
        assertNull(shown.getNotification(31));
        assertNotNull(shown.getNotification(32));

        // The switch belongs to u1 only, so after changing to u2 the same alarm posts 31.
        NotificationLocalWrap.setUserId("{\"userId\":\"u2\"}");
        fire(31);
        assertNotNull(shown.getNotification(31));
    }

    @Test
    public void systemSettingIsReadAndOpened() {
        // Notifications read as enabled until the shadow manager is told otherwise.
        assertTrue(NotificationLocalWrap.isNotificationEnabled(""));
        shown.setNotificationsEnabled(false);
        assertFalse(NotificationLocalWrap.isNotificationEnabled(""));

        NotificationLocalWrap.goToNotificationSetting("");
        // The settings intent must name this package in EXTRA_APP_PACKAGE.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
