/*
 * Robolectric tests that play WeChat's part toward the app's wxapi activities. startFromWeChat
 * packs an OpenSDK request or response into the extras WeChat sends; the _mmessage_checksum extra
 * is built with a.a from the same content, SDK version and package. It then starts whatever class
 * the manifest resolves that address to. Login results are read from the last
 * ThirdPartLoginManager line and payment results from BtSdkManager. Message requests are judged by
 * a toast or by the activity started next. Logs are cleared before each login and payment so that
 * lastLog sees only that run's line.
 */
package com.jalsania.pjxx.zw.bt.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** WeChat starting the app's WeChat activities after a login, a message and a payment. */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest {

    /**
     * Starts what the app's package manager resolves WeChat's address, "<package>.wxapi.<name>",
     * to, with the intent WeChat sends: the payload plus WeChat's signed envelope.
     */
    private static Activity startFromWeChat(String name, Bundle payload) throws Exception {
        String content = "weixin://sendresp";
        int sdkVersion = Build.SDK_INT;
        String wechat = "com.tencent.mm";
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi." + name);
        intent.putExtras(payload);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", wechat);
        // a.a gets the same three values as the extras above, so content, version and package must
        // change together.
        intent.putExtra("_mmessage_checksum", a.a(content, sdkVersion, wechat));
        // targetActivity is only set for an activity-alias, so each wxapi name is expected to be
        // an alias that the manifest maps to the real class.
        ActivityInfo resolved = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        // setup runs create, start and resume, so the intent has been handled before the activity
        // is returned.
        return Robolectric.buildActivity(Class.forName(resolved.targetActivity).asSubclass(Activity.class), intent).setup().get();
    }

    /** The last message the tag logged since the last clear, or null. */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Returns null when the tag has logged nothing, and the tests use that to show a result
        // was ignored.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /** The login result the account SDK was told; the callback screen has closed itself. */
    private static String login(int errCode, String state) throws Exception {
        ShadowLog.clear();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.state = state;
        // A fixed code, so the token the account SDK receives is known: token=wx-code.
        resp.code = "wx-code";
        Bundle payload = new Bundle();
        resp.toBundle(payload);
        // The entry screen is expected to finish itself whatever the result.
        assertTrue(startFromWeChat("WXEntryActivity", payload).isFinishing());
        return lastLog("ThirdPartLoginManager");
    }

    @Test
    public void loginResultReachesTheAccountSdk() throws Exception {
        String prefix = "notifyWeiXinLoginResult ";
        // Only ERR_OK passes the code on; a cancel gives token=null with canceled=true, and a
        // denial gives token=null with canceled=false.
        assertEquals(prefix + "token=wx-code fromWeiXin=true canceled=false", login(BaseResp.ErrCode.ERR_OK, "BtOneSDK"));
        assertEquals(prefix + "token=null fromWeiXin=true canceled=true", login(BaseResp.ErrCode.ERR_USER_CANCEL, "BtOneSDK"));
        assertEquals(prefix + "token=null fromWeiXin=true canceled=false", login(BaseResp.ErrCode.ERR_AUTH_DENIED, "BtOneSDK"));
        // another app's login result is not ours
        assertNull(login(BaseResp.ErrCode.ERR_OK, "other"));
        // nor is a result that another app sends without WeChat's signed envelope
        SendAuth.Resp forged = new SendAuth.Resp();
        forged.state = "BtOneSDK";
        forged.code = "forged";
        Bundle extras = new Bundle();
        forged.toBundle(extras);
        Application app = RuntimeEnvironment.getApplication();
        // No clear is needed here, since the previous login cleared the log and logged nothing, so
        // any line now would come from this start without the _mmessage extras.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtras(extras)).setup();
        assertNull(lastLog("ThirdPartLoginManager"));
    }

    @Test
    public void messageFromWeChatShowsItsExtInfoOrOpensTheApp() throws Exception {
        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        // The extInfo room=42 is expected to come back as the latest toast text.
        show.message = new WXMediaMessage(new WXAppExtendObject("room=42", (String) null));
        Bundle payload = new Bundle();
        show.toBundle(payload);
        startFromWeChat("WXEntryActivity", payload);
        assertEquals("room=42", ShadowToast.getTextOfLatestToast());

        Bundle getPayload = new Bundle();
        new GetMessageFromWX.Req().toBundle(getPayload);
        // A get-message request carries no content, so the entry activity is expected to start the
        // app's launcher activity instead.
        Activity entry = startFromWeChat("WXEntryActivity", getPayload);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(launch.getComponent(), shadowOf(entry).getNextStartedActivity().getComponent());
    }

    @Test
    public void payResultReachesTheAccountSdkThenTheScreenCloses() throws Exception {
        // Each pair holds the WeChat error code and the code the account SDK is expected to get;
        // the general and send failures both map to -36.
        int[][] results = {
                {BaseResp.ErrCode.ERR_OK, 0},
                {BaseResp.ErrCode.ERR_USER_CANCEL, -35},
                {BaseResp.ErrCode.ERR_COMM, -36},
                {BaseResp.ErrCode.ERR_SENT_FAILED, -36},
        };
        for (int[] result : results) {
            ShadowLog.clear();
            PayResp resp = new PayResp();
            resp.errCode = result[0];
            Bundle payload = new Bundle();
            resp.toBundle(payload);
            Activity pay = startFromWeChat("WXPayEntryActivity", payload);
            // Only the end of the message is compared, so its text before " code=" is left open.
            assertTrue(lastLog("BtSdkManager").endsWith(" code=" + result[1]));
            assertTrue(pay.isFinishing());
        }
    }
}
