/*
 * Drives PermissionHelperActivity under Robolectric through each btPermissionMode value. Before
 * each launch the mode is set in the package meta-data, and the test then answers the helper's
 * dialogs and permission prompts by hand: it clicks dialog buttons and calls
 * onRequestPermissionsResult directly with chosen grant results. Afterwards gameStarted drains the
 * helper's started intents looking for MainActivity. Each test starts StandInServer on
 * AppRunner.PORT and clears its request log, so posted can check which events the helper reported.
 * The last test builds a zip with an APK signing block and points sourceDir at it, to check that
 * the flag stored there wins over the meta-data.
 */
package com.garvobex.onesdk.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.jalsania.launcher.AppRunner;
import com.jalsania.pjxx.zw.bt.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInServer.start(AppRunner.PORT);
        // Clearing the shared request list stops events posted by an earlier test from satisfying
        // posted here.
        StandInServer.requests().clear();
    }

    private PermissionHelperActivity launch(int mode) {
        // The mode is written into the application's own meta-data, so each launch reads whatever
        // value was put there last. setup runs the full create-to-resume lifecycle, so the helper
        // has already shown its first dialog or prompt when this returns.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("btPermissionMode", mode);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(PermissionHelperActivity.class, launch).setup().get();
    }

    /** Whether the helper started the game (other starts, e.g. permission prompts, skipped). */
    private static boolean gameStarted(Activity helper) {
        // Each getNextStartedActivity call removes one intent from the queue, so permission
        // prompts and settings screens started earlier are consumed and skipped. The game counts
        // as started only if MainActivity turns up and the helper is already finishing by then.
        for (Intent next; (next = shadowOf(helper).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null
                    && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                return helper.isFinishing();
            }
        }
        return false;
    }

    private static AlertDialog dialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's actual message is passed as the assertion message, so a failed match prints
        // what the dialog said.
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()), shadowOf(dialog).getMessage().toString().contains(message));
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the click posted to the main looper before the test looks for the
        // next dialog or prompt.
        AppRunner.idle();
    }

    private static ShadowActivity.PermissionsRequest prompt(Activity helper) {
        // Only the latest request is returned, and it is null when this activity has requested
        // nothing.
        return shadowOf(helper).getLastRequestedPermission();
    }

    private boolean posted(String event, String text) {
        for (String request : StandInServer.requests().toArray(new String[0])) {
            // A request matches when it carries the event as a JSON "event" field and contains
            // text anywhere. An empty text therefore matches any request with that event.
            if (request.contains("\"event\":\"" + event + "\"") && request.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Job 2, mode 3: explanation → prompt → rationale confirm → second prompt → settings → game. */
    @Test
    public void storageModeWalksDialogsToSettingsAndStartsGameOnReturn() throws Exception {
        PermissionHelperActivity helper = launch(3);
        // The negative button on the storage explanation dialog moves on to the first system
        // prompt, with request code 900.
        click(dialog("存储：用于保存游戏资源和配置。"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(900, prompt(helper).requestCode);
        assertEquals(STORAGE, prompt(helper).requestedPermissions[0]);

        // With rationale switched on, the denial at 900 counts as a soft refusal. The helper then
        // shows the rationale dialog, whose neutral button asks again with code 901.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        helper.onRequestPermissionsResult(900, new String[]{STORAGE}, new int[]{DENIED});
        click(dialog("请允许"), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(901, prompt(helper).requestCode);

        // A second denial, this time under code 901, leads to the settings dialog. Its positive
        // button opens the app's details screen for a result, and the helper stays open while it
        // waits.
        helper.onRequestPermissionsResult(901, new String[]{STORAGE}, new int[]{DENIED});
        click(dialog("设置"), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(helper).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        assertFalse(helper.isFinishing());

        // The permission is granted before the result arrives and the result code is
        // RESULT_CANCELED, so starting the game has to depend on the granted state, not on the
        // result code.
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(helper).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(gameStarted(helper));

        // The timing event is awaited because posting is asynchronous. Once it has arrived, the
        // other two events are checked directly, and 500784 must carry a grantResult of false from
        // the earlier denials.
        assertTrue(AppRunner.idleUntil(() -> posted("500787", "permissionHelperTime")));
        assertTrue(posted("500779", ""));
        assertTrue(posted("500784", "\"grantResult\":\"false\""));
    }

    /** Mode 1 starts the game at once; mode 2 asks for phone state once, then never again. */
    @Test
    public void noneAndPhoneModesStartGameGrantedOrDenied() {
        // Mode 1 makes no request and starts the game during launch.
        assertTrue(gameStarted(launch(1)));

        PermissionHelperActivity helper = launch(2);
        assertEquals(PHONE, prompt(helper).requestedPermissions[0]);
        // Even a denial starts the game in mode 2.
        helper.onRequestPermissionsResult(900, new String[]{PHONE}, new int[]{DENIED});
        assertTrue(gameStarted(helper));

        // A second mode 2 launch makes no request at all, so the helper must remember that it
        // already asked. On the new activity, prompt therefore returns null.
        helper = launch(2);
        assertNull(prompt(helper));
        assertTrue(gameStarted(helper));
    }

    /** Mode 4: storage then phone; a phone refusal for good leaves through the settings dialog. */
    @Test
    public void bothModeAsksStorageThenPhoneAndLeaveCloses() {
        PermissionHelperActivity helper = launch(4);
        // Storage comes first. Granting it, both in the shadow and in the result, moves the helper
        // on to the phone explanation dialog.
        click(dialog("存储"), AlertDialog.BUTTON_NEGATIVE);
        shadowOf(app).grantPermissions(STORAGE);
        helper.onRequestPermissionsResult(900, new String[]{STORAGE}, new int[]{GRANTED});

        click(dialog("设备信息"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(PHONE, prompt(helper).requestedPermissions[0]);
        // No rationale flag is set, so one phone denial goes straight to the settings dialog. Its
        // negative button closes the helper without starting the game.
        helper.onRequestPermissionsResult(900, new String[]{PHONE}, new int[]{DENIED});
        click(dialog("设置"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(helper.isFinishing());
        assertFalse(gameStarted(helper));

        // With both permissions held, a fresh mode 4 launch skips every dialog and starts the
        // game.
        shadowOf(app).grantPermissions(PHONE);
        assertTrue(gameStarted(launch(4)));
    }

    /** The flag that channel packaging writes into the APK signing block overrides the meta-data. */
    @Test
    public void signingBlockFlagOverridesMetaData() throws Exception {
        File apk = new File(app.getCacheDir(), "channel.apk");
        writeApkWithSigningBlockFlag(apk, "{\"btPermissionMode\":1}");
        // The helper reads the signing block from sourceDir. Mode 1 there beats the meta-data mode
        // 3, so the game starts with no dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.sourceDir = apk.getPath();
        assertTrue(gameStarted(launch(3)));
    }

    /** A zip with an APK signing block (one ID-value pair holding json) before its central directory. */
    private static void writeApkWithSigningBlockFlag(File apk, String json) throws Exception {
        // A one-entry zip is written only to get a valid entry, central directory and end record
        // to splice the block into.
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        ByteBuffer zipData = ByteBuffer.wrap(zipBytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // With no archive comment, the end-of-central-directory record is its fixed 22 bytes at
        // the end of the file. Its offset 16 holds the start of the central directory,
        // little-endian as the zip format requires.
        int eocd = zipData.limit() - 22;
        int cdOffset = zipData.getInt(eocd + 16);
        byte[] value = json.getBytes(StandardCharsets.UTF_8);
        // The block's size field counts everything after itself: the pair's 8-byte length, the
        // 4-byte ID, the value, the repeated size and the 16-byte magic. For the 22-byte json used
        // here that is 8+4+22+8+16 = 58, and the buffer is 66 bytes once the leading size field is
        // added.
        long size = 8 + 4 + value.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        // The pair length 4 + value.length covers the ID and the value. The block ends with the
        // size again and then the magic, which readers look for directly before the central
        // directory.
        block.putLong(size).putLong(4 + value.length).putInt(0x71777777).put(value).putLong(size)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The block is inserted in front of the central directory, so the directory's recorded
        // offset must grow by the block's length.
        zipData.putInt(eocd + 16, cdOffset + block.capacity());
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // The entries go out first, then the block, then the directory and end record.
            out.write(zipData.array(), 0, cdOffset);
            out.write(block.array());
            out.write(zipData.array(), cdOffset, zipData.limit() - cdOffset);
        }
    }
}
