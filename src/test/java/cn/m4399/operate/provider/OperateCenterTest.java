/*
 * The start through OperateCenter.init against the stand-in API server: loading the config, its
 * error dialogs, and the device string that the requests post.
 */
package cn.m4399.operate.provider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.TextView;

import apiserver.ApiServer;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.SdkPrefs;
import cn.m4399.operate.component.NetworkErrorDialog;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.ResultCallback;
import com.sun.net.httpserver.HttpServer;
import fingerprint.DeviceFingerprint;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OperateCenterTest {
    /**
     * Every result the config load hands to callback, in arrival order.
     */
    private final List<AlResult<InitConfig>> results = new ArrayList<>();
    private final ResultCallback<InitConfig> callback = results::add;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SdkProvider provider = SdkProvider.getInstance();
    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server starts before the Activity, so the host property is set before any request
        // goes out.
        startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // SdkProvider is a singleton shared by all tests, so the user and the cloud uid are reset
        // to keep one test from leaking into the next.
        provider.setUser(null);
        provider.getDeviceProvider().setCloudUid(null);
    }

    private void startServer() throws Exception {
        server = ApiServer.start();
        // Points HttpRequest at the local server. Each start gets the port ApiServer.start picked,
        // so the property must be set again after a restart.
        System.setProperty("m4399.api.host", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Returns the provider's DeviceProvider so tests can set the cloud uid or the udid on it.
     */
    private DeviceProvider start(String gameKey, boolean forCloud) {
        OperateCenter.getInstance().setConfig(new OperateConfig(gameKey, true, forCloud));
        OperateCenter.getInstance().init(activity, callback);
        return provider.getDeviceProvider();
    }

    private void startNeedingAgree(boolean needAgree) {
        start("game-key", false);
        // commit writes synchronously, so the flag is in place before the test reads the device
        // string.
        SdkPrefs.get().edit().putBoolean("key_need_agree", needAgree).commit();
    }

    private JSONObject deviceInfo() throws Exception {
        return new JSONObject(provider.getDeviceInfo());
    }

    /** Runs the main looper until done holds, for at most tries * 10 ms. */
    private static boolean await(BooleanSupplier done, int tries) throws InterruptedException {
        // Each try sleeps 10 ms, then runs the tasks queued on the main looper, which is where
        // HttpRequest posts its callbacks. For example, 500 tries allow about 5 s.
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so one that turned true during the last idle still
        // counts.
        return done.getAsBoolean();
    }

    private static Dialog awaitDialog(Dialog previous) throws InterruptedException {
        // The check compares by identity with previous, so it waits for a new dialog even when one
        // has already been shown.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != previous, 500));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void refusedConfigIsReportedAndQuitDialogHandsOnFailure() throws Exception {
        ApiServer.reports.clear();
        start("", false);
        Dialog dialog = awaitDialog(null);
        assertEquals("The game key is missing", text(dialog, android.R.id.message));
        assertTrue(await(() -> !ApiServer.reports.isEmpty(), 500));
        Map<String, String> report = ApiServer.reports.get(0);
        assertEquals("init.config", report.get("event"));
        assertEquals("403", report.get("code"));
        assertEquals(SdkProvider.getInstance().getDeviceInfo(), report.get("device"));
        // Nothing is handed on while the dialog waits for an answer.
        assertTrue(results.isEmpty());
        dialog.findViewById(android.R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        // The quit click dismisses the dialog and hands on the server's 403.
        assertEquals(403, results.get(0).code());
    }

    @Test
    public void loadWhileChainIsInFlightIsDropped() throws Exception {
        start("game-key", false);
        List<AlResult<InitConfig>> dropped = new ArrayList<>();
        ConfigLoader loader = new ConfigLoader();
        loader.loadConfig(activity, callback);
        loader.loadConfig(activity, dropped::add);
        // Two results arrive: the load that start() made and this loader's first load. The second
        // load, made while the first was in flight, never gets one.
        assertTrue(await(() -> results.size() == 2, 500));
        // Once the chain has finished, the same loader accepts a new load.
        loader.loadConfig(activity, callback);
        assertTrue(await(() -> results.size() == 3, 500));
        assertTrue(dropped.isEmpty());
    }

    @Test
    public void networkFailureRetriesInOneDialog() throws Exception {
        server.stop(0);
        start("game-key", false);
        Dialog dialog = awaitDialog(null);
        assertTrue(dialog instanceof NetworkErrorDialog);
        dialog.findViewById(android.R.id.button1).performClick();
        // The condition never holds, so this simply lets about 1 s of main-looper work run, giving
        // the retry time to fail.
        await(() -> false, 100);
        // A failed retry reuses the open dialog instead of showing a second one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(dialog.isShowing());
        // The restart gets a new port and updates the host property before the second click.
        startServer();
        dialog.findViewById(android.R.id.button1).performClick();
        assertTrue(await(() -> results.size() == 1, 500));
        assertEquals("game-key", results.get(0).data().config.getString("game_key"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void negativeButtonQuitsOrInCloudModeCancels() throws Exception {
        server.stop(0);
        start("game-key", false);
        Dialog quit = awaitDialog(null);
        assertEquals("Quit game", text(quit, android.R.id.button2));
        quit.findViewById(android.R.id.button2).performClick();
        // Quit hands on the network-error result but leaves the dialog showing.
        assertTrue(results.get(0).isNetworkError());
        assertTrue(quit.isShowing());
        start("game-key", true);
        // Waits for the dialog that follows quit, not quit itself.
        Dialog cancel = awaitDialog(quit);
        assertEquals("Cancel", text(cancel, android.R.id.button2));
        cancel.findViewById(android.R.id.button2).performClick();
        assertFalse(cancel.isShowing());
        // Cancel in cloud mode dismisses the dialog and hands on BAD's code.
        assertEquals(AlResult.BAD.code(), results.get(1).code());
    }

    @Test
    public void fullStringCarriesTheLoggedInUser() throws Exception {
        startNeedingAgree(true);
        JSONObject json = deviceInfo();
        assertEquals("game-key", json.getString("GAME_KEY"));
        assertEquals("true", json.getString("DEBUG"));
        // Joining the two strings checks that both are empty in one assertion.
        assertEquals("", json.getString("VIP_INFO") + json.getString("UID"));
        assertFalse(json.has("SERVER_SERIAL") || json.has("SCREEN_RESOLUTION"));
        UserModel user = new UserModel();
        user.uid = "uid-1";
        user.server = "server-1";
        provider.setUser(user);
        json = deviceInfo();
        assertEquals("uid-1", json.getString("UID"));
        assertEquals("server-1", json.getString("SERVER_SERIAL"));
    }

    @Test
    public void limitedStringAddsDeviceDetailsAndSmId() throws Exception {
        startNeedingAgree(false);
        JSONObject json = deviceInfo();
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels + "*" + metrics.heightPixels, json.getString("SCREEN_RESOLUTION"));
        assertTrue(json.has("DEVICE_MODEL_VERSION") && json.has("SYSTEM_VERSION"));
        assertFalse(json.getString("NETWORK_TYPE").isEmpty());
        assertEquals(DeviceFingerprint.getDeviceId(), json.getString("DEVICE_IDENTIFIER_SM"));
        // A "game_mock_sm_key" entry in the mock-settings file replaces the fingerprint id in
        // later device strings.
        app.getSharedPreferences("m4399_mock_settings", 0).edit().putString("game_mock_sm_key", "mock").commit();
        assertEquals("mock", deviceInfo().getString("DEVICE_IDENTIFIER_SM"));
    }

    @Test
    public void initReadsRuntimeModelFileAndGameVersion() throws Exception {
        // The version name is set on the shadowed package info, so the string reports "2.5" as
        // GAME_VERSION.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.5";
        // With this directory present, the asserted runtime is "YiWan".
        new File(app.getFilesDir(), "com.diskplay.app").mkdirs();
        File model = new File("/mnt/sdcard/model.json");
        model.getParentFile().mkdirs();
        try {
            // The JSON contains a newline and a tab, and the model "Model-X" is still read from it
            // into DEVICE_MODEL.
            Files.writeString(model.toPath(), "{\"model\":\n\t\"Model-X\"}");
            startNeedingAgree(false);
            JSONObject json = deviceInfo();
            assertEquals("YiWan", json.getString("RUNTIME"));
            assertEquals("Model-X", json.getString("DEVICE_MODEL"));
            assertEquals("", json.getString("DEVICE_MODEL_VERSION"));
            assertEquals("2.5", json.getString("GAME_VERSION"));
            new File(app.getFilesDir(), "com.m4399.gamecenter").mkdirs();
            // After the game-box directory is added and the file is cut short, RUNTIME becomes
            // "GameBox" and DEVICE_MODEL still reads "Model-X".
            Files.writeString(model.toPath(), "{\"model\":");
            startNeedingAgree(false);
            assertEquals("GameBox", deviceInfo().getString("RUNTIME"));
            assertEquals("Model-X", deviceInfo().getString("DEVICE_MODEL"));
        } finally {
            // The file is removed even when an assertion fails, so no other test sees it.
            model.delete();
        }
    }

    @Test
    public void cloudUidExplicitUidAndKeptUdid() throws Exception {
        DeviceProvider device = start("game-key", true);
        device.setCloudUid("cloud-uid");
        assertEquals("cloud-uid", provider.getDeviceInfo());
        assertEquals("uid-2", new JSONObject(device.buildJsonWithUid("uid-2")).getString("UID"));
        device.setUdid("udid-1");
        // A second start inits the provider again, and the udid comes back from the SDK's
        // preferences.
        start("game-key", true);
        assertEquals("udid-1", new JSONObject(device.buildJsonWithUid("")).getString("UDID"));
    }
}
