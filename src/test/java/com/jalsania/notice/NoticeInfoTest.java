/*
 * Sends notice-board requests through NoticeBoardWrap to the local server and checks what reaches
 * the game. A good answer is forwarded as a noticeInfo message. Empty data, failure codes, HTTP
 * errors and network errors only write to the log under NoticeBoardWrap.TAG. Every check waits
 * with AppRunner.idleUntil, because the replies arrive asynchronously.
 */
package com.jalsania.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalsania.launcher.AppRunner;
import com.jalsania.network.NetService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeInfoTest {

    @Test
    public void requestNoticeInfoSendsTheNoticesToTheGame() throws Exception {
        AppRunner.startApp();
        NoticeBoardWrap.requestNoticeInfo("{\"appCode\":\"pjxx\",\"isOutSide\":1,\"channelId\":7,\"packageVersion\":3,\"version\":2}");

        assertTrue(AppRunner.idleUntil(() -> AppRunner.lastMessage("noticeInfo") != null));
        // The message's value field is itself a JSON string, so it is parsed a second time to
        // reach the notice and activity arrays.
        JSONObject value = new JSONObject(AppRunner.lastMessage("noticeInfo").getString("value"));
        JSONArray notices = value.getJSONArray("notice");
        assertEquals(2, notices.length());
        assertEquals("https://noticemgr.example/pages/101.html", notices.getJSONObject(0).getString("url"));
        assertEquals(201, value.getJSONArray("activity").getJSONObject(0).getInt("id"));
        // The request fields must appear as query parameters in the order they were given. The
        // trailing space ends the match at the path, so no extra parameter may follow.
        assertTrue(StandInServer.requests().contains(
                "/notice/queryNoticeBoard?appCode=pjxx&isOutSide=1&channelId=7&packageVersion=3&version=2 "));
    }

    /** An empty value, a failure code, an HTTP error and a network error each reach the log only. */
    @Test
    public void failuresAndEmptyResultsSendNothing() throws Exception {
        Activity activity = AppRunner.startApp();
        // The server has nothing for this appCode, which gives the data-empty path. Leaving
        // appCode out on the next request gives failure code -1.
        NoticeBoardWrap.requestNoticeInfo("{\"appCode\":\"nobody\",\"isOutSide\":1}");
        assertTrue(AppRunner.idleUntil(() -> logged("data empty")));
        NoticeBoardWrap.requestNoticeInfo("{\"isOutSide\":1}");
        assertTrue(AppRunner.idleUntil(() -> logged("requestNoticeInfo failure. code: -1")));

        // A base URL pointing at an unknown path yields an HTTP error. Port 1 on localhost, where
        // nothing is expected to listen, then yields a network error.
        NetService.initNetService(activity, AppRunner.SERVER_URL + "/notice/gone/", null, null, "notice");
        NoticeBoardWrap.requestNoticeInfo("{\"appCode\":\"pjxx\",\"isOutSide\":1}");
        assertTrue(AppRunner.idleUntil(() -> logged("kind=HTTP")));
        NetService.initNetService(activity, "http://127.0.0.1:1/", null, null, "notice");
        NoticeBoardWrap.requestNoticeInfo("{\"appCode\":\"pjxx\",\"isOutSide\":1}");
        assertTrue(AppRunner.idleUntil(() -> logged("kind=NETWORK")));

        // None of the four failure cases may have sent a noticeInfo message.
        assertNull(AppRunner.lastMessage("noticeInfo"));
    }

    private static boolean logged(String text) {
        // Any log entry under the wrap's tag counts if its message contains the text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(NoticeBoardWrap.TAG)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
