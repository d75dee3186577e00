/*
 * A Robolectric test that schedules local notifications through NotificationLocalXingeWrap and
 * reads what reached the push SDK from messages logged under the XGPushManager tag. For each kind
 * of schedule (interval, daily time, weekly time and a batch), the test computes the expected
 * date, hour and minute itself from one Calendar taken at the start, formats them with when, and
 * looks for them in the newest message. The batch is waited for by counting messages. The clear
 * calls come last because the drop count they report covers every notification scheduled before
 * them.
 */
package com.jalsania.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalsania.launcher.AppRunner;
import com.jalsania.wrap.NotificationLocalXingeWrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class XingeLocalNotificationTest {
    /**
     * The fully qualified activity that each scheduled message is expected to name.
     */
    private static final String ACTIVITY = "com.jalsania.pjxx.zw.bt.MainActivity";

    private static List<String> sdkLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XGPushManager")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Returns the newest XGPushManager message; if none has been logged, get throws
     * IndexOutOfBoundsException.
     */
    private static String lastLocal() {
        List<String> log = sdkLog();
        return log.get(log.size() - 1);
    }

    /** What the push SDK must receive for that time: date, hour and minute, and the activity. */
    private static String when(Calendar time) {
        // Seconds are dropped, so matching is to the minute; 9:05 formats as "hour=09, min=05"
        // after the date part.
        return new SimpleDateFormat("'date='yyyyMMdd', hour='HH', min='mm", Locale.getDefault()).format(time.getTime());
    }

    private static String config(int id) {
        // Returns an unclosed JSON object; each caller appends its timing fields and the closing
        // brace.
        return "{\"notificationId\":" + id + ",\"contentTitle\":\"Title\",\"contentText\":\"Text\",";
    }

    @Test
    public void localMessagesReachThePushSdkAtTheirTime() throws Exception {
        AppRunner.startApp();
        Calendar now = Calendar.getInstance();

        // 60 s from now, and 3,000,000,000 ms (beyond an int) from now, cut to the minute.
        NotificationLocalXingeWrap.notifyInterval(config(41) + "\"interval\":60000}");
        Calendar inOneMinute = (Calendar) now.clone();
        inOneMinute.add(Calendar.MINUTE, 1);
        assertTrue(lastLocal(), lastLocal().contains("notificationId=41, date=") && lastLocal().contains(when(inOneMinute)));
        assertTrue(lastLocal(), lastLocal().contains("activity=" + ACTIVITY + "}"));
        // 3,000,000,000 is passed as a string and the expected time is added as a long literal,
        // because it exceeds Integer.MAX_VALUE (2,147,483,647).
        NotificationLocalXingeWrap.notifyInterval(config(42) + "\"intervalStr\":\"3000000000\"}");
        Calendar later = (Calendar) now.clone();
        later.setTimeInMillis(now.getTimeInMillis() + 3000000000L);
        assertTrue(lastLocal(), lastLocal().contains(when(later)));

        // A time of day an hour ago comes 23 hours on; its weekday 7 days less an hour on.
        Calendar hourAgo = (Calendar) now.clone();
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        // The hour and minute are sent as plain JSON numbers, with no date.
        String time = "\"hour\":" + hourAgo.get(Calendar.HOUR_OF_DAY) + ",\"minute\":" + hourAgo.get(Calendar.MINUTE);
        NotificationLocalXingeWrap.notifyAtTime(config(43) + time + "}");
        Calendar expected = (Calendar) hourAgo.clone();
        // Adding a day to hourAgo also covers a run just after midnight: at 00:30, hourAgo is
        // 23:30 of the day before, so the expected time is 23:30 today.
        expected.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(lastLocal(), lastLocal().contains("notificationId=43, date=") && lastLocal().contains(when(expected)));
        // dayOfWeek uses Calendar's numbering (Sunday 1 to Saturday 7) and is taken from hourAgo,
        // so it names the same day as the time.
        NotificationLocalXingeWrap.notifyWeekly(config(44) + time + ",\"dayOfWeek\":" + hourAgo.get(Calendar.DAY_OF_WEEK) + "}");
        expected = (Calendar) hourAgo.clone();
        // That weekday at that time has just passed, so the next one is seven days after hourAgo.
        expected.add(Calendar.DAY_OF_MONTH, 7);
        assertTrue(lastLocal(), lastLocal().contains("notificationId=44, date=") && lastLocal().contains(when(expected)));

        int before = sdkLog().size();
        // Model 45 has a 60000 ms interval, and model 46 has no interval, so 46 is expected at the
        // current minute.
        NotificationLocalXingeWrap.notifyIntervalBatch("{\"models\":[{\"notificationId\":45,\"interval\":60000},"
                + "{\"notificationId\":46,\"contentTitle\":\"T\"}]}");
        // The test waits until exactly two new messages follow the count taken before the call,
        // then reads them by position in call order.
        assertTrue(AppRunner.idleUntil(() -> sdkLog().size() == before + 2));
        assertTrue(sdkLog().get(before).contains("notificationId=45, date=") && sdkLog().get(before).contains(when(inOneMinute)));
        assertTrue(sdkLog().get(before + 1).contains("notificationId=46, date=") && sdkLog().get(before + 1).contains(when(now)));

        NotificationLocalXingeWrap.clearNotifications("");
        // Six were scheduled, ids 41 to 46, so clearing is expected to report 6.
        assertEquals("clearLocalNotifications dropped 6", lastLocal());
        NotificationLocalXingeWrap.clearNotificationBar("");
        // The name is matched exactly as it is spelled in the log.
        assertEquals("cancelAllNotifaction", lastLocal());
    }
}
