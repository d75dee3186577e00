package com.jalsania.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jalsania.launcher.AppRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeViewTest {
    private static final String PAGE_A = "https://noticemgr.example/pages/101.html";
    private static final String PAGE_B = "https://noticemgr.example/pages/102.html";

    @Test
    public void noticeViewShowsPagesAndForwardsGameLinks() throws Exception {
        Activity activity = AppRunner.startApp();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // An empty noticeBoardItemList must not add a pager at all.
        NoticeBoardWrap.openNoticeView(open(""));
        AppRunner.idle();
        assertNull(pager(content));

        // -16776961 is the signed int form of 0xff0000ff, opaque blue, which the page background
        // must match below.
        NoticeBoardWrap.setNoticeBackgroundColor("{\"backgroundColor\":-16776961}");
        NoticeBoardWrap.openNoticeView(open(items(PAGE_A, PAGE_B)));
        AppRunner.idle();
        ViewPager pager = pager(content);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pager.getLayoutParams();
        // x and y become the left and top margins of the pager, and width and height its size.
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(200, params.height);
        assertEquals(2, pager.getChildCount());
        WebView page = page(pager, 0);
        assertEquals(PAGE_A, shadowOf(page).getLastLoadedUrl());
        assertEquals(0xff0000ff, shadowOf(page).getBackgroundColor());
        // Child 1 of each page frame is the placeholder, which shows a drawable until the page
        // starts loading.
        ImageView placeholder = (ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertNotNull(placeholder.getDrawable());

        WebViewClient client = shadowOf(page).getWebViewClient();
        // onPageStarted is called by hand, and the placeholder must then become INVISIBLE, not
        // GONE.
        client.onPageStarted(page, PAGE_A, null);
        assertEquals(View.INVISIBLE, placeholder.getVisibility());
        assertTrue(client.shouldOverrideUrlLoading(page, "garvobex://shop?id=3"));
        assertEquals("shop?id=3", AppRunner.lastMessage("noticeLink").getString("url"));
        assertFalse(client.shouldOverrideUrlLoading(page, PAGE_B));

        // Pausing and resuming the activity must be passed on to the page's WebView.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        assertTrue(shadowOf(page).wasOnPauseCalled());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        assertTrue(shadowOf(page).wasOnResumeCalled());

        // switchNotice replaces the pages inside the same pager: one item leaves one child, which
        // loads PAGE_B.
        NoticeBoardWrap.switchNotice(new JSONObject().put("noticeBoardItemList", items(PAGE_B)).toString());
        AppRunner.idle();
        assertEquals(1, pager.getChildCount());
        assertEquals(PAGE_B, shadowOf(page(pager, 0)).getLastLoadedUrl());

        // Closing removes the pager from the content frame.
        NoticeBoardWrap.closeNoticeView("{}");
        AppRunner.idle();
        assertNull(pager(content));
    }

    private static String open(String items) throws Exception {
        // noticeBoardItemList is put as a string of JSON, not as an array, so the wrap must parse
        // the nested text.
        return new JSONObject().put("x", 10).put("y", 20).put("width", 300).put("height", 200)
                .put("noticeBoardItemList", items).toString();
    }

    private static String items(String... urls) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < urls.length; i++) {
            // Each item's id and order equal its index, so the list order is the given URL order.
            list.put(new JSONObject().put("flag", 1).put("moduleCode", 1).put("id", i)
                    .put("title", "t" + i).put("url", urls[i]).put("order", i));
        }
        return list.toString();
    }

    /**
     * Returns the first ViewPager in the content frame, or null when no notice view is open.
     */
    private static ViewPager pager(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ViewPager) {
                return (ViewPager) content.getChildAt(i);
            }
        }
        return null;
    }

    private static WebView page(ViewPager pager, int index) {
        // Child 0 of each page frame is the WebView.
        return (WebView) ((ViewGroup) pager.getChildAt(index)).getChildAt(0);
    }
}
