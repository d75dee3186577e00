/*
 * Calls OneSDKWrap.share with JSON strings, as the game would, and reads back the status codes the
 * game receives as key_sdk_share messages. Platform apps become visible by installing bare
 * PackageInfo entries in the shadow package manager. A successful share is then checked as an
 * ACTION_SEND intent aimed at that package and carrying the expected EXTRA_TEXT. Every share must
 * produce exactly one new result: 0 for success and -1 for each failure shown. The chooser test
 * leaves sharePlatform out and picks from the dialog that appears.
 */
package com.garvobex.onesdk.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.jalsania.launcher.AppRunner;
import com.jalsania.wrap.OneSDKWrap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The game's share call (OneSDKWrap.share) through ShareManager and the platform classes. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String WEIBO = "com.sina.weibo";
    private static final String WECHAT = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";

    private Application app;

    @Before
    public void startApp() throws Exception {
        AppRunner.startApp();
        app = RuntimeEnvironment.getApplication();
    }

    private void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Only the package name is set, which is enough for the app to count as installed.
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /** The statusCode of each key_sdk_share message the game has received, in order. */
    private static List<Integer> shareResults() throws Exception {
        // Messages are parsed as JSON and filtered by msgkey, so other game messages are skipped.
        // The list covers every share result since the app started, not only the latest.
        List<Integer> codes = new ArrayList<>();
        for (String message : AppRunner.gameMessages()) {
            JSONObject json = new JSONObject(message);
            if ("key_sdk_share".equals(json.optString("msgkey"))) {
                codes.add(json.getInt("statusCode"));
            }
        }
        return codes;
    }

    /** Shares as the game does and answers the one result it gets. */
    private static int share(String json) throws Exception {
        // Counting the results before the call lets share pick out its own answer after earlier
        // shares. The assertion also fails, with the JSON as its message, if the call answered
        // twice or not at all.
        int before = shareResults().size();
        OneSDKWrap.share(json);
        AppRunner.idle();
        List<Integer> codes = shareResults();
        assertEquals(json, before + 1, codes.size());
        return codes.get(before);
    }

    private void assertHandedTo(String appPackage, String text) {
        // Each call takes the next queued started activity, so the intents are checked in the
        // order the shares were made.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(appPackage, sent.getPackage());
        assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void eachPlatformHandsTheContentToItsInstalledApp() throws Exception {
        install(WEIBO, WECHAT, QQ);
        // sharePlatform 0 maps to the Weibo package, 1 and 2 to WeChat, and 3 and 4 to QQ. The
        // sent text depends on both platform and type: for example, a web share (type 0) to
        // platform 2 joins content, url and imgUrl with newlines, while an image share to platform
        // 1 sends only imgUrl.
        assertEquals(0, share("{shareType:1, sharePlatform:0, content:'hello weibo'}"));
        assertHandedTo(WEIBO, "hello weibo");
        assertEquals(0, share("{shareType:2, sharePlatform:1, title:'pic', imgUrl:'http://img/a.png'}"));
        assertHandedTo(WECHAT, "http://img/a.png");
        assertEquals(0, share("{shareType:0, sharePlatform:2, title:'web', content:'see', url:'http://game/x', imgUrl:'http://img/a.png'}"));
        assertHandedTo(WECHAT, "see\nhttp://game/x\nhttp://img/a.png");
        assertEquals(0, share("{shareType:0, sharePlatform:3, title:'web', content:'see', url:'http://game/x', imgUrl:'http://img/a.png'}"));
        assertHandedTo(QQ, "see\nhttp://game/x\nhttp://img/a.png");
        assertEquals(0, share("{shareType:1, sharePlatform:4, title:'t', content:'words', url:'http://game/x'}"));
        assertHandedTo(QQ, "words\nhttp://game/x");
        assertEquals(0, share("{shareType:2, sharePlatform:4, title:'pic', content:'c', url:'http://game/x', imgUrl:'http://img/a.png'}"));
        assertHandedTo(QQ, "pic\nhttp://img/a.png");
        // A local img share needs the file to exist, and its path becomes the sent text.
        File jpeg = new File(app.getCacheDir(), "shot.jpeg");
        assertTrue(jpeg.createNewFile());
        assertEquals(0, share("{shareType:2, sharePlatform:0, img:'" + jpeg.getPath() + "'}"));
        assertHandedTo(WEIBO, jpeg.getPath());
    }

    @Test
    public void everyRuleBreachReachesTheGameAsFailure() throws Exception {
        // client not installed
        assertEquals(-1, share("{shareType:1, sharePlatform:0, content:'hi'}"));
        install(WEIBO, WECHAT, QQ);
        // A 141-character content, which must be refused as a Weibo text share.
        String longText = new String(new char[141]).replace('\0', 'x');
        // Each entry breaks one rule, in order: no title for a WeChat text share, no content for a
        // web share, no image for an image share, over-long Weibo text, a local img that does not
        // exist, a text share to QQ, and a Weibo web share without content.
        String[] breaches = {
                "{shareType:1, sharePlatform:1, content:'no title'}",
                "{shareType:0, sharePlatform:2, title:'t', imgUrl:'http://img/a.png'}",
                "{shareType:2, sharePlatform:3, title:'no image'}",
                "{shareType:1, sharePlatform:0, content:'" + longText + "'}",
                "{shareType:2, sharePlatform:1, title:'t', img:'/no/such/file.png'}",
                "{shareType:1, sharePlatform:3, title:'t', content:'QQ takes no text'}",
                "{shareType:0, sharePlatform:0, title:'t', url:'http://game/x', imgUrl:'http://img/a.png'}",
        };
        for (String json : breaches) {
            assertEquals(json, -1, share(json));
        }
        // No refused share may reach an app, so the started-activity queue must be empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void chooserListsInstalledPlatformsAndSharesThePick() throws Exception {
        // With no platform app installed, leaving sharePlatform out fails at once and no chooser
        // is shown, so the latest dialog is still the one from before.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(-1, share("{shareType:1, title:'t', content:'words', url:'http://game/x'}"));
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        install(QQ);
        // Called directly instead of through share, because no result arrives until an item is
        // picked.
        OneSDKWrap.share("{shareType:1, title:'t', content:'words', url:'http://game/x'}");
        AppRunner.idle();
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // QQ itself takes no text, so only QZone is offered
        assertArrayEquals(new CharSequence[]{"QZone"}, chooser.getItems());
        // The pick's result is the first one after the count taken just before the click.
        int results = shareResults().size();
        chooser.clickOnItem(0);
        AppRunner.idle();
        assertEquals(0, (int) shareResults().get(results));
        assertHandedTo(QQ, "words\nhttp://game/x");
    }
}
