/*
 * Checks four things about the cookies the notice server sets: they are stored in NetService's
 * cookie jar, sent back on later requests, kept when the jar is initialised again, and held back
 * once the jar's time offset makes them count as expired. Each query sends one notice request and
 * waits for the extras handler to record the cookie the server echoed back.
 */
package com.jalsania.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalsania.launcher.AppRunner;
import com.jalsania.notice.NoticeBoardWrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CookieTest {
    /** The cookies the notice server got with each request; it echoes them in the result's extras. */
    private final List<String> sent = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void serverCookiesComeBackAndSurviveANewJar() throws Exception {
        Activity activity = AppRunner.startApp();
        // Clearing the jar first makes the first request go out with no cookie, so the first echo
        // is the empty string.
        NetService.getCookieJar().clear();
        NetService.setDefaultNetExtraHandler((code, extras) -> sent.add(extras.getAsJsonObject().get("cookie").getAsString()));

        assertEquals("", query(1));
        String session = query(2);
        assertTrue(session, session.startsWith("noticeSession="));

        // Re-initialising the jar and the service must load the stored session again, so the third
        // request still carries it.
        NetService.initCookieJar(activity);
        NetService.initNetService(activity, AppRunner.SERVER_URL + "/", null, null, "notice");
        assertEquals(session, query(3));

        // A cookie within a two-day offset of expiring counts as expired: it is not sent.
        NetService.getCookieJar().setFixTimeOffset(2L * 24 * 3600 * 1000);
        assertEquals("", query(4));
    }

    private String query(int count) {
        NoticeBoardWrap.requestNoticeInfo("{\"appCode\":\"pjxx\",\"isOutSide\":1}");
        // count must be one more than on the previous call, because the wait is for the list to
        // reach exactly that size and that entry is then read.
        assertTrue(AppRunner.idleUntil(() -> sent.size() == count));
        return sent.get(count - 1);
    }
}
