/*
 * Checks the in-app browser page that the game opens through showWebBrowser: the URL it loads, its
 * loading dialog, its error text and its buttons. open() makes the bridge call, then starts the
 * activity from the intent the application recorded, so each test drives a real BrowserActivity
 * with a shadow web view. Page progress, load errors and the timeout are fired by hand through the
 * web view's clients and the activity's timer task. The looper is then idled before the views are
 * read.
 */
package com.garvobex.onesdk.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.garvobex.onesdk.common.ui.SDKDialog;
import com.jalsania.launcher.AppRunner;
import com.jalsania.wrap.OneSDKWrap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    private static final String PAGE = "http://127.0.0.1:18080/page";

    @Before
    public void startApp() throws Exception {
        AppRunner.startApp();
    }

    /** The game opens the page through the bridge from the running MainActivity. */
    private BrowserActivity open() {
        OneSDKWrap.showWebBrowser("{\"url\":\"" + PAGE + "\",\"isUserBrowser\":false}");
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric the bridge call only records the start request on the application;
        // AppRunner.startActivities creates the activity from that intent.
        return (BrowserActivity) AppRunner.startActivities(shadowOf(app).getNextStartedActivity());
    }

    private static View view(BrowserActivity activity, String name) {
        // Views are found by resource name at run time, so a renamed id makes findViewById return
        // null and the caller fail.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** Job 3: loads the game's URL, loading dialog until 100, buttons work. */
    @Test
    public void loadsUrlShowsPageAndButtonsWork() {
        BrowserActivity browser = open();
        WebView webView = (WebView) view(browser, "webview");
        ShadowWebView web = shadowOf(webView);
        assertEquals(PAGE, web.getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof SDKDialog && loading.isShowing());
        assertEquals(View.GONE, webView.getVisibility());

        // Started, then progress 100, is the order a load reports. After both, the dialog closes
        // and the web view is shown.
        web.getWebViewClient().onPageStarted(webView, PAGE, null);
        web.getWebChromeClient().onProgressChanged(webView, 100);
        AppRunner.idle();
        assertFalse(loading.isShowing());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, view(browser, "bterrormsg").getVisibility());

        // Two history entries give the shadow something to go back and forward over before the
        // buttons are pressed.
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory(PAGE + "/next");
        view(browser, "left_back").performClick();
        view(browser, "forward").performClick();
        view(browser, "refresh").performClick();
        // Each button maps to one web view call, counted once.
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals(1, web.getReloadInvocations());
        view(browser, "openout").performClick();
        Intent outside = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(PAGE, outside.getDataString());
        view(browser, "return_app").performClick();
        assertTrue(browser.isFinishing());

        // the page's data goes into the query, each value encoded
        Intent withData = BrowserActivity.getUrlIntent(browser, PAGE);
        BrowserActivity.getUrlBundle(withData).putString("q", "a b&c#d");
        BrowserActivity second = (BrowserActivity) AppRunner.startActivities(withData);
        // The space, ampersand and hash become %20, %26 and %23, so they cannot split the query or
        // start a fragment.
        assertEquals(PAGE + "?q=a%20b%26c%23d", shadowOf((WebView) view(second, "webview")).getLastLoadedUrl());
    }

    /** A load error, or the 60 s timeout firing before progress 100, shows the error text. */
    @Test
    public void loadErrorAndTimeoutShowErrorText() throws Exception {
        BrowserActivity browser = open();
        WebView webView = (WebView) view(browser, "webview");
        // Any received error hides the web view and shows the error text in its place.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", PAGE);
        assertEquals(View.VISIBLE, view(browser, "bterrormsg").getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        // a refresh that loads shows the page again
        view(browser, "refresh").performClick();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        AppRunner.idle();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, view(browser, "bterrormsg").getVisibility());

        // A second page is opened, so the timeout starts fresh without the earlier error.
        browser = open();
        webView = (WebView) view(browser, "webview");
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
        // timerTask is private, so reflection reaches it; running it directly fires the timeout
        // without waiting.
        Field task = BrowserActivity.class.getDeclaredField("timerTask");
        task.setAccessible(true);
        ((TimerTask) task.get(browser)).run(); // the Timer's 60 s elapse
        // Idling before the views are read lets any work the task posted to the main thread run.
        AppRunner.idle();
        assertEquals(View.VISIBLE, view(browser, "bterrormsg").getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
    }
}
