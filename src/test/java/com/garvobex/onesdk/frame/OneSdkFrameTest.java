/*
 * Drives the SDK frame end to end through the game's static bridge calls on the running main
 * activity. It checks both the messages sent back to the game and the requests recorded by the
 * local server. Each test notes the request count before starting the app, so requests() sees only
 * that test's traffic, and it waits for the init message before its body runs. The call helper
 * counts a message key before the bridge call and then waits for one more, so repeated calls of
 * the same kind can be told apart. login() builds on call and comes first in the pay, role and
 * logout tests.
 */
package com.garvobex.onesdk.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;

import com.fendatro.ao.pjxx.UnityPlayerActivity;
import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.frame.activity.PermissionHelperActivity;
import com.jalsania.bridge.NativeManager;
import com.jalsania.launcher.AppRunner;
import com.jalsania.wrap.OneSDKWrap;
import com.netease.yofun.external.Api;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.StandInServer;

/** The SDK frame (BtOneSDKManager with MuMu) driven through MainActivity and the game's static calls. */
@RunWith(RobolectricTestRunner.class)
public class OneSdkFrameTest {
    /**
     * Role fields without braces, so they can be spliced into larger JSON objects for the role and
     * pay calls.
     */
    private static final String ROLE = "\"roleId\":\"r7\",\"roleName\":\"Hero\",\"roleLevel\":5,\"serverId\":\"s1\","
            + "\"serverName\":\"S1\",\"roleCTime\":1700000000,\"loginTime\":\"1700000100\","
            + "\"lastLogoutTime\":\"1700000000\",\"registerTime\":1700000000";
    /**
     * Pay fields ending in a comma, so a money field or ROLE must follow wherever they are spliced
     * in.
     */
    private static final String PAY = "\"roleId\":\"r7\",\"callBackStr\":\"cb\",\"payType\":1,\"moreCharge\":0,"
            + "\"productName\":\"gems\",\"rate\":10,\"gameGold\":\"gem\",\"goodsId\":\"g1\",\"outOrderNo\":\"out1\","
            + "\"coinsAmount\":60,";

    /**
     * Matched as a substring of request bodies to find the tracked enter-game event.
     */
    private static final String ENTER_GAME = "\"event\":\"100013\"";

    private Activity activity;
    /**
     * Request count taken before this test's app start; requests() skips every entry below this
     * index.
     */
    private int from;

    @Before
    public void start() throws Exception {
        from = StandInServer.requests().size();
        activity = AppRunner.startApp();
        assertNotNull(next("key_sdk_init", 0));
    }

    private static int count(String msgkey) {
        int n = 0;
        for (String m : AppRunner.gameMessages()) {
            // Counts by substring on the serialised message, so each message holding that exact
            // msgkey pair counts once, whatever else it contains.
            if (m.contains("\"msgkey\":\"" + msgkey + "\"")) {
                n++;
            }
        }
        return n;
    }

    /** Waits for a message with that key beyond the first `before` ones and returns the last. */
    private static JSONObject next(String msgkey, int before) {
        assertTrue(msgkey, AppRunner.idleUntil(() -> count(msgkey) > before));
        // Returns the latest message with that key, which may be newer than the one that first
        // pushed the count past before.
        return AppRunner.lastMessage(msgkey);
    }

    private static JSONObject call(String msgkey, Runnable gameCall) {
        // The count is taken before the call, so a message the call sends synchronously is still
        // seen as new.
        int before = count(msgkey);
        gameCall.run();
        return next(msgkey, before);
    }

    private List<String> requests(String path) {
        List<String> all = StandInServer.requests();
        // Locks the recorded list while its sublist view is filtered, and copies the result into a
        // new list, so the returned list no longer depends on the recorded one.
        synchronized (all) {
            return all.subList(from, all.size()).stream().filter(r -> r.contains(path)).collect(java.util.stream.Collectors.toList());
        }
    }

    private JSONObject login() throws Exception {
        JSONObject login = call("key_sdk_login", () -> OneSDKWrap.login("{}"));
        assertEquals(0, login.getInt("statusCode"));
        return login;
    }

    private boolean prefSet(String file, String key) {
        // True when the key exists in that preferences file, whatever its value.
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).contains(key);
    }

    @Test
    public void init_fetchesDefineOnceActivatesOnceAndHidesOverlay() throws Exception {
        assertEquals(0, AppRunner.lastMessage("key_sdk_init").getInt("statusCode"));
        assertEquals(0, OneSDKWrap.checkSdkInit("{}"));
        // Activation and the channel define are stored in preferences once they complete. Polling
        // for both keys makes sure the first init's network work is done before the second init
        // runs.
        assertTrue(AppRunner.idleUntil(() -> prefSet("AcitivationFile", "AcitivationKey")
                && prefSet("AppChannelRespFile", "AppChannelResp")));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int shown = decor.getChildCount();

        // Initialised again (hiding the overlay): the define comes from its cache, activation is
        // not sent again, and the channel answers once (its earlier callback was replaced).
        call("key_sdk_init", () -> OneSDKWrap.init("{\"isHideSplash\":true}"));
        // Two init messages in all: one from app start and one from this call.
        assertEquals(2, count("key_sdk_init"));
        assertEquals(1, requests("/common/acitivation").size());
        assertEquals(1, requests("/common/getAppChannelDefine").size());
        // isHideSplash removes exactly one decor child, the overlay.
        assertEquals(shown - 1, decor.getChildCount());
    }

    @Test
    public void login_givesServerSessionKeepsUserUploadsItAndRefusesBurst() throws Exception {
        JSONObject login = login();
        assertTrue(login.getString("sessionId").startsWith("S"));
        assertEquals(266, login.getInt("platformId"));
        assertEquals("login success", login.getString("desc"));
        String userId = OneSDKWrap.getCurrentUserId("{}");
        assertFalse(userId.isEmpty());
        assertTrue(AppRunner.idleUntil(() -> requests("/user/userinfo/upload").size() == 1));
        assertTrue(requests("/user/userinfo/upload").get(0).contains("\"platformUserId\":\"" + userId + "\""));

        // 3 logins per 60 s: the second and third pass, the fourth is refused at once.
        OneSDKWrap.login("{}");
        OneSDKWrap.login("{}");
        OneSDKWrap.login("{}");
        // Read without waiting: the refusal is expected to come back synchronously, while the
        // messages for the logins that passed arrive later.
        assertEquals(BtSdkBusiness.CODE_LOGIN_TOO_OFTEN, AppRunner.lastMessage("key_sdk_login").getInt("statusCode"));
        // Three session requests: the first login and the two that passed; the refused login sends
        // none.
        assertTrue(AppRunner.idleUntil(() -> requests("/login/getSession").size() == 3));
    }

    @Test
    public void login_withTheActivityCollectedFailsWithACode() throws Exception {
        ContextUtil2.getInstance().destroy(); // only the Application is left to the SDK
        // Only a nonzero status is required; the exact code is not checked.
        assertTrue(call("key_sdk_login", () -> OneSDKWrap.login("{}")).getInt("statusCode") != 0);
    }

    @Test
    public void pay_ordersThenChannelPaysOnlyWhenPaidAndRefusedOrderFails() throws Exception {
        login();
        JSONObject unpaid = call("key_sdk_pay", () -> OneSDKWrap.pay("{" + PAY + ROLE + ",\"money\":19.99}"));
        // The channel did not report this order as paid, so the game gets -36, yet the order was
        // still placed on the server, as the next line shows.
        assertEquals(-36, unpaid.getInt("statusCode"));
        assertTrue(requests("/pay/addOrder").get(0).contains("\"roleName\":\"Hero\""));
        // 19.99 yuan reaches the channel as 1999 fen
        assertTrue(ShadowLog.getLogsForTag("Api").stream().anyMatch(l -> l.msg.contains("goodsPrice=1999,")));

        ReflectionHelpers.callInstanceMethod(Api.getInstance(), "setNextPayPaid"); // the test's own call
        JSONObject paid = call("key_sdk_pay", () -> OneSDKWrap.pay("{" + PAY + "\"money\":6}"));
        assertEquals(0, paid.getInt("statusCode"));

        // With money 6000 the order is refused and 2006 comes back. The addOrder count of three
        // shows that the refused attempt was still requested.
        JSONObject refused = call("key_sdk_pay", () -> OneSDKWrap.pay("{" + PAY + "\"money\":6000}"));
        assertEquals(2006, refused.getInt("statusCode"));
        assertEquals(3, requests("/pay/addOrder").size());
    }

    @Test
    public void roles_areUploadedWithUserAndEnterGameIsTracked() throws Exception {
        login();
        String userId = OneSDKWrap.getCurrentUserId("{}");
        OneSDKWrap.createRole("{" + ROLE + "}");
        OneSDKWrap.enterGame("{" + ROLE + "}");
        OneSDKWrap.upgradeRole("{" + ROLE.replace("\"roleLevel\":5", "\"roleLevel\":6") + "}");
        // Create, enter and upgrade each upload the role once; only enterGame also posts the
        // tracked event.
        assertTrue(AppRunner.idleUntil(() -> requests("/risk/roleUpload").size() == 3
                && requests(ENTER_GAME).size() == 1));
        for (String upload : requests("/risk/roleUpload")) {
            assertTrue(upload, upload.contains("\"userId\":\"" + userId + "\"") && upload.contains("\"roleId\":\"r7\"")
                    && upload.contains("\"roleName\":\"Hero\""));
        }
        assertTrue(requests(ENTER_GAME).get(0).contains("\"accountId\":\"" + userId + "\""));
    }

    @Test
    public void exit_quitsChannelDestroysSdkAndFinishes() {
        // Counted before exit, so the check below needs exactly one new unregister line, however
        // many came earlier.
        int unregistered = (int) ShadowLog.getLogsForTag("Api").stream().filter(l -> l.msg.startsWith("unregister")).count();
        OneSDKWrap.exit("{}");
        assertTrue(AppRunner.idleUntil(activity::isFinishing));
        assertEquals(unregistered + 1,
                ShadowLog.getLogsForTag("Api").stream().filter(l -> l.msg.startsWith("unregister")).count());
    }

    @Test
    public void logout_inChannelForgetsUserAndRelaunches() throws Exception {
        login();
        Application app = RuntimeEnvironment.getApplication();
        // The logout starts from the channel side, not from the game, and must still reach the
        // game under key_sdk_logout.
        JSONObject logout = call("key_sdk_logout", () -> Api.getInstance().userLogout());
        assertEquals(0, logout.getInt("statusCode"));
        assertEquals("", OneSDKWrap.getCurrentUserId("{}"));
        // The relaunch goes through PermissionHelperActivity, started on the Application, while
        // the current activity is finished.
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionHelperActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // paying without a user fails with a code
        JSONObject pay = call("key_sdk_pay", () -> OneSDKWrap.pay("{" + PAY + "\"money\":6}"));
        assertEquals(BtSdkBusiness.CODE_PAY_NOT_LOGIN, pay.getInt("statusCode"));
    }

    @Test
    public void queriesAndActions_answerFromChannelAndManifest() throws Exception {
        assertEquals(0, OneSDKWrap.checkSdkInit("{}"));
        // These are the answers expected from this test's channel and manifest setup, compared as
        // they stand.
        assertEquals(99, OneSDKWrap.getUserType("{}"));
        assertTrue(OneSDKWrap.getUserRealNameStatus("{}"));
        assertFalse(OneSDKWrap.isShowRealNameAuth("{}"));
        assertFalse(OneSDKWrap.isShowGuestUpgradeAccount("{}"));
        assertTrue(OneSDKWrap.isShowUserCenterButton("{}"));
        assertEquals("1001", OneSDKWrap.getGameId("{}"));
        assertEquals(266, OneSDKWrap.getPlatformId("{}"));
        assertEquals(3, OneSDKWrap.getRunningType("{}"));
        assertFalse(OneSDKWrap.isAutomatorEnabled("{}"));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes getNetworkInfo take its no-network branch.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("NONE", OneSDKWrap.getNetworkInfo("{}"));
        assertTrue(new JSONObject(OneSDKWrap.getDevJson("{}")).has("channelId"));
        assertEquals("v1.0.6", new JSONObject(OneSDKWrap.getDeviceProperties("{}")).getString("otherSdkVersion"));

        // MuMu has no user center, real-name, guest-upgrade or forum pages: nothing opens.
        Application app = RuntimeEnvironment.getApplication();
        // Message count before the page calls; it must be unchanged afterwards, so none of these
        // calls answers the game.
        int messages = AppRunner.gameMessages().size();
        OneSDKWrap.showUserCenter("{}");
        OneSDKWrap.gotoRealNameAuth("{}");
        OneSDKWrap.gotoGuestUpgradeAccount("{}");
        OneSDKWrap.showBBSpage("{}");
        AppRunner.idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(messages, AppRunner.gameMessages().size());

        // openMobileApp: an installed app is opened, else the not-installed address is.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.other");
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.example.other";
        other.activityInfo.name = "com.example.other.Main";
        // Registers a launcher activity for the package, so the package manager resolves it as
        // installed.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, other);
        assertTrue(OneSDKWrap.openMobileApp("{\"installParam\":\"com.example.other\",\"notInstallParam\":\"http://d/x\"}"));
        // The launch goes through the activity, not the Application, so the activity's shadow
        // records the intent.
        assertEquals("com.example.other.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // An unresolved package returns false and opens the notInstallParam address instead.
        assertFalse(OneSDKWrap.openMobileApp("{\"installParam\":\"com.example.none\",\"notInstallParam\":\"http://d/x\"}"));
        assertEquals("http://d/x", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void gameBridge_transitionKeysTrackingAndNativeManager() throws Exception {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int before = decor.getChildCount();
        OneSDKWrap.hideTransition("{}");
        AppRunner.idle();
        // Each toggle removes or re-adds a single decor child.
        assertEquals(before - 1, decor.getChildCount());
        OneSDKWrap.showTransition("{}");
        AppRunner.idle();
        assertEquals(before, decor.getChildCount());

        assertEquals(0, call("key_intercept_exit", OneSDKWrap::interceptExit).getInt("statusCode"));
        // The key code passed in comes back in the message's keyCode field.
        assertEquals(4, call("key_on_key_up", () -> OneSDKWrap.sendKeyUpMessage(4)).getInt("keyCode"));
        OneSDKWrap.sensorsTrack("{\"eventId\":\"700001\",\"properties\":\"{\\\"level\\\":3}\",\"isFlush\":true}");
        // An event tracked through the bridge is found by its id in the request body.
        assertTrue(AppRunner.idleUntil(() -> requests("\"event\":\"700001\"").size() == 1));

        // The game object name picks the receiver of later native messages. An empty object falls
        // back to AoUnityStarter, as the last two log lines show.
        NativeManager.setGameObject("{\"gameObject\":\"Other\"}");
        OneSDKWrap.interceptExit();
        NativeManager.setGameObject("{}");
        OneSDKWrap.interceptExit();
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("UnityPlayer");
        // The last two lines are read because each interceptExit call logs one message.
        assertTrue(sent.get(sent.size() - 2).msg.startsWith("Other HandleNative "));
        assertTrue(sent.get(sent.size() - 1).msg.startsWith("AoUnityStarter HandleNative "));

        NativeManager.log("{\"content\":\"hello game\"}");
        assertTrue(ShadowLog.getLogsForTag("NativeManager").stream().anyMatch(l -> l.msg.equals("hello game")));
        assertTrue(NativeManager.isMethodExist("{\"targetClazz\":\"com.jalsania.wrap.OneSDKWrap\",\"targetMethod\":\"login\"}"));
        assertFalse(NativeManager.isMethodExist("{\"targetClazz\":\"com.jalsania.wrap.OneSDKWrap\",\"targetMethod\":\"none\"}"));
        // A null argument still relaunches through PermissionHelperActivity.
        NativeManager.launchApplication(null);
        assertEquals(PermissionHelperActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(NativeManager.getIconResId() != 0);
        assertEquals(UnityPlayerActivity.class, NativeManager.getMainClass(null));
    }
}
