package com.garvobex.onesdk.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.garvobex.onesdk.common.ui.SDKDialog;
import com.jalsania.launcher.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    private static final String PAGE = "http://127.0.0.1:18080/page";

    private BrowserActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = BrowserActivity.getUrlIntent(app, PAGE);
        BrowserActivity.getUrlBundle(intent).putString("role", "r1");
        BrowserActivity.getUrlBundle(intent).putInt("level", 7);
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    private static View view(BrowserActivity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** Job 3: loads the URL with the bundle as query, loading dialog until 100, buttons work. */
    @Test
    public void loadsUrlWithQueryShowsPageAndButtonsWork() {
        BrowserActivity browser = open();
        WebView webView = (WebView) view(browser, "webview");
        ShadowWebView web = shadowOf(webView);
        Uri loaded = Uri.parse(web.getLastLoadedUrl());
        assertEquals(PAGE, loaded.buildUpon().clearQuery().build().toString());
        assertEquals("r1", loaded.getQueryParameter("role"));
        assertEquals("7", loaded.getQueryParameter("level"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof SDKDialog && loading.isShowing());
        assertEquals(View.GONE, webView.getVisibility());

        web.getWebViewClient().onPageStarted(webView, PAGE + "?role=r1", null);
        web.getWebChromeClient().onProgressChanged(webView, 100);
        AppRunner.idle();
        assertFalse(loading.isShowing());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, view(browser, "bterrormsg").getVisibility());

        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory(PAGE + "/next");
        view(browser, "left_back").performClick();
        view(browser, "forward").performClick();
        view(browser, "refresh").performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals(1, web.getReloadInvocations());
        view(browser, "openout").performClick();
        Intent outside = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(PAGE + "?role=r1", outside.getDataString());
        view(browser, "return_app").performClick();
        assertTrue(browser.isFinishing());
    }

    /** A load error, or the 60 s timeout firing before progress 100, shows the error text. */
    @Test
    public void loadErrorAndTimeoutShowErrorText() throws Exception {
        BrowserActivity browser = open();
        WebView webView = (WebView) view(browser, "webview");
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", PAGE);
        assertEquals(View.VISIBLE, view(browser, "bterrormsg").getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        browser = open();
        webView = (WebView) view(browser, "webview");
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
        Field task = BrowserActivity.class.getDeclaredField("timerTask");
        task.setAccessible(true);
        ((TimerTask) task.get(browser)).run(); // the Timer's 60 s elapse
        AppRunner.idle();
        assertEquals(View.VISIBLE, view(browser, "bterrormsg").getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
    }
}
