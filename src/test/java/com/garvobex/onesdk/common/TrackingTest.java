/*
 * Checks that tracking events reach the collector path on the local test server, and that refused
 * events never do. posted() rebuilds each recorded request on that path into a map from event id
 * to its properties. waitFor idles the app until a given id appears, then returns the whole map.
 * Each test waits for the last event it sends before it checks the earlier ones.
 */
package com.garvobex.onesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.track.SaTrackManager;
import com.jalsania.launcher.AppRunner;
import com.jalsania.wrap.OneSDKWrap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /** The posted event's properties by event id (collector path checked). */
    private static Map<String, JSONObject> posted() throws Exception {
        Map<String, JSONObject> events = new HashMap<>();
        // Works on an array copy, so entries the server appends during the loop do not disturb it.
        for (String request : StandInServer.requests().toArray(new String[0])) {
            if (request.startsWith("/pushData/mobile/1001 ")) {
                // A matching request is the path, one space, then the JSON body, so everything
                // after the first space is parsed. A later event with the same id overwrites the
                // earlier entry.
                JSONObject body = new JSONObject(request.substring(request.indexOf(' ') + 1));
                events.put(body.getString("event"), body.getJSONObject("properties"));
            }
        }
        return events;
    }

    private static Map<String, JSONObject> waitFor(String eventId) throws Exception {
        // A body that fails to parse is treated as not yet arrived, so polling goes on instead of
        // aborting.
        assertTrue(eventId, AppRunner.idleUntil(() -> {
            try {
                return posted().containsKey(eventId);
            } catch (Exception e) {
                return false;
            }
        }));
        return posted();
    }

    /** Job 5: events reach the collector, with accountId where the rules add it. */
    @Test
    public void eventsReachCollectorWithAccountIdByRule() throws Exception {
        AppRunner.startApp();
        Application app = RuntimeEnvironment.getApplication();
        // Sets the stored user id. The checks below expect it as accountId on the map, id-only and
        // saTrackEvent forms, but not on the JSONObject form or the bridge form.
        SharedPreferencesUtil.setString(app, "sp_user_id_file", "sp_user_id_key", "u42");

        OneSDKWrap.sensorsTrack("{\"eventId\":\"900001\",\"properties\":\"{\\\"level\\\":\\\"3\\\"}\",\"isFlush\":true}");
        Map<String, String> map = new HashMap<>();
        map.put("level", "4");
        SaTrackManager.sensorsTrack("900002", map, true);
        SaTrackManager.sensorsTrack("900003", new JSONObject().put("level", "5"), true);
        SaTrackManager.sensorsTrack("900004", true);
        SaTrackManager.getInstance().saTrackEvent("900005", null, true);

        Map<String, JSONObject> events = waitFor("900005");
        assertEquals("{\"level\":\"3\"}", events.get("900001").toString());
        assertEquals("u42", events.get("900002").getString("accountId"));
        assertEquals("4", events.get("900002").getString("level"));
        assertFalse(events.get("900003").has("accountId"));
        assertEquals("u42", events.get("900004").getString("accountId"));
        assertEquals("u42", events.get("900005").getString("accountId"));
    }

    /**
     * Reserved keys, bad JSON and empty ids are refused; bt_upload_data false stops saTrackEvent.
     * A key that only contains a reserved name ("guideStep" holds "id") is sent.
     */
    @Test
    public void refusedEventsAreNotSent() throws Exception {
        // Only the server is started here, not the app, so these calls run without the start-up
        // path that the first test uses.
        StandInServer.start(AppRunner.PORT);
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> reserved = new HashMap<>();
        reserved.put("eventId", "x");
        SaTrackManager.sensorsTrack("910001", "{\"province\":\"x\"}", true);
        SaTrackManager.sensorsTrack("910002", reserved, true);
        SaTrackManager.sensorsTrack("910003", "not json", true);
        SaTrackManager.sensorsTrack("", new JSONObject().put("level", "1"), true);
        SaTrackManager.sensorsTrack("910006", "{\"guideStep\":3}", true);
        // Turns off the bt_upload_data manifest flag at run time. Only calls after this line see
        // it, so 910001 to 910003 and the empty id were refused for their content alone, while
        // 910005 is still expected to arrive.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("bt_upload_data", false);
        SaTrackManager.getInstance().saTrackEvent("910004", true);
        SaTrackManager.sensorsTrack("910005", true);

        Map<String, JSONObject> events = waitFor("910005");
        assertFalse(events.containsKey("910001"));
        assertFalse(events.containsKey("910002"));
        assertFalse(events.containsKey("910003"));
        assertFalse(events.containsKey(""));
        assertFalse(events.containsKey("910004"));
        // 910006 was sent before the flag change; waiting for it by name covers the case where it
        // lands after 910005.
        assertEquals(3, waitFor("910006").get("910006").getInt("guideStep"));
    }
}
