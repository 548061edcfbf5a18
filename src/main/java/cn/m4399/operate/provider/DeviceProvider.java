/*
 * Collects device, app and user details and turns them into the JSON string sent as the device
 * parameter. A SdkPrefs flag picks one of two field sets. Each builder leaves the object open, and
 * getDeviceInfo or buildJsonWithUid then appends UID and closes it. init must run first, because
 * it fills the runtime, model and game-version fields that both builders read. In cloud mode with
 * a cloud uid set, getDeviceInfo returns that uid instead of JSON.
 */
package cn.m4399.operate.provider;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.m4399.operate.FileUtils;
import cn.m4399.operate.MockSettings;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.SdkPrefs;
import cn.m4399.operate.TimedCache;
import cn.m4399.operate.support.AppContext;
import cn.m4399.operate.support.AppVersions;
import cn.m4399.operate.support.ResUtils;
import cn.m4399.operate.support.SdkLog;
import cn.m4399.operate.support.SystemInfo;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

class DeviceProvider {

    private static final String RUNTIME_GAME_BOX = "GameBox";
    private static final String RUNTIME_YI_WAN = "YiWan";
    private static final String RUNTIME_ORIGIN = "Origin";

    @SuppressLint("SdCardPath")
    private static final String MODEL_FILE_PATH = "/mnt/sdcard/model.json";

    /**
     * Starts from SystemInfo and may be replaced by loadModelFile. The model keeps this value if
     * the file has no "model" key, but the version becomes "" if the file has no "version" key.
     */
    private String deviceModel = SystemInfo.model;
    private String deviceModelVersion = SystemInfo.osVersion;
    private String screenResolutionCache;
    /**
     * Network type is fetched through SystemInfo and kept by TimedCache with an expiry argument of
     * 60 * 1000 = 60000, so repeated JSON builds do not query it each time.
     */
    private final TimedCache<String> networkTypeCache = new TimedCache<>(new Callable<String>() {
        @Override
        public String call() {
            return SystemInfo.getNetworkType();
        }
    }, 60 * 1000);
    private final SmIdProvider smId = new SmIdProvider();
    private final ChannelProvider channel = new ChannelProvider();
    private final UdidProvider udid = new UdidProvider();
    private final DeviceIdentifier identifier = new DeviceIdentifier();

    private String cloudUid;
    private String runtime;
    private String gameVersion;

    /**
     * Used when the "key_need_agree" flag is true or unset. It leaves out screen resolution,
     * model, system version, network type and the SM identifier. A missing config, user or team
     * yields "" for those keys.
     */
    private JSONStringer buildLimitedJson() throws JSONException {
        final SdkProvider provider = SdkProvider.getInstance();
        final OperateConfig cfg = OperateCenter.getInstance().getConfig();
        JSONStringer stringer = new JSONStringer()
                .object()
                .key("DEVICE_IDENTIFIER").value(getDeviceIdentifier())
                .key("PLATFORM_TYPE").value("Android")
                .key("SDK_VERSION").value(SdkProvider.getSdkVersion())
                .key("GAME_KEY").value(cfg == null ? "" : cfg.getGameKey())
                .key("GAME_VERSION").value(gameVersion)
                .key("BID").value(AppContext.get().getPackageName())
                .key("RUNTIME").value(runtime)
                .key("CANAL_IDENTIFIER").value(channel.getChannel())
                .key("UDID").value(udid.getUdid())
                .key("DEBUG").value(cfg == null ? "" : String.valueOf(cfg.isDebugEnabled()))
                .key("GAME_BOX_VERSION").value(AppVersions.getGameBoxVersion())
                .key("VIP_INFO").value(provider.getUser() == null ? "" : provider.getUser().vipInfo)
                .key("TEAM").value(provider.getGameInfo() == null || provider.getGameInfo().team == null
                        ? "" : provider.getGameInfo().team.id);

        // SERVER_SERIAL is added only for a logged-in user with a non-empty server, so the key is
        // absent rather than empty otherwise.
        String server = provider.getUser() == null ? "" : provider.getUser().server;
        if (!TextUtils.isEmpty(server)) {
            stringer.key("SERVER_SERIAL").value(server);
        }
        return stringer;
    }

    /**
     * Used when "key_need_agree" is stored as false. It writes the same keys as buildLimitedJson
     * plus screen, model, system version, network type and, when non-empty, the SM identifier.
     */
    private JSONStringer buildFullJson() throws JSONException {
        final SdkProvider provider = SdkProvider.getInstance();
        OperateConfig cfg = getOperateConfig();
        JSONStringer stringer = new JSONStringer()
                .object()
                .key("DEVICE_IDENTIFIER").value(getDeviceIdentifier())
                .key("SCREEN_RESOLUTION").value(getScreenResolution())
                .key("DEVICE_MODEL").value(deviceModel)
                .key("DEVICE_MODEL_VERSION").value(deviceModelVersion)
                .key("SYSTEM_VERSION").value(SystemInfo.osVersion)
                .key("PLATFORM_TYPE").value("Android")
                .key("SDK_VERSION").value(SdkProvider.getSdkVersion())
                .key("GAME_KEY").value(cfg == null ? "" : cfg.getGameKey())
                .key("GAME_VERSION").value(gameVersion)
                .key("BID").value(AppContext.get().getPackageName())
                .key("RUNTIME").value(runtime)
                .key("CANAL_IDENTIFIER").value(channel.getChannel())
                .key("UDID").value(udid.getUdid())
                .key("DEBUG").value(cfg == null ? "" : String.valueOf(cfg.isDebugEnabled()))
                .key("NETWORK_TYPE").value(networkTypeCache.get())
                .key("GAME_BOX_VERSION").value(AppVersions.getGameBoxVersion())
                .key("VIP_INFO").value(provider.getUser() == null ? "" : provider.getUser().vipInfo)
                .key("TEAM").value(provider.getGameInfo() == null || provider.getGameInfo().team == null
                        ? "" : provider.getGameInfo().team.id);

        // A value saved under "game_mock_sm_key" in MockSettings replaces the real SM id. If
        // neither is set, the key is omitted.
        String mockSm = MockSettings.getString("game_mock_sm_key", smId.getSmId());
        if (!TextUtils.isEmpty(mockSm)) {
            stringer.key("DEVICE_IDENTIFIER_SM").value(mockSm);
        }
        String server = provider.getUser() == null ? "" : provider.getUser().server;
        if (!TextUtils.isEmpty(server)) {
            stringer.key("SERVER_SERIAL").value(server);
        }
        return stringer;
    }

    private String getScreenResolution() {
        // Computed once and reused; for a 1080 wide, 2340 high screen this holds "1080*2340", and
        // later size changes are not picked up.
        if (screenResolutionCache == null) {
            screenResolutionCache = ResUtils.getScreenWidth() + "*" + ResUtils.getScreenHeight();
        }
        return screenResolutionCache;
    }

    void setCloudUid(String uid) {
        cloudUid = uid;
    }

    String getDeviceIdentifier() {
        return identifier.getIdentifier();
    }

    String getDeviceModel() {
        return deviceModel;
    }

    /**
     * The sub-providers are initialised before the fields the builders read, and the log call
     * comes last because getDeviceInfo reads all of them.
     */
    void init() {
        smId.init();
        channel.init();
        // UDID
        udid.init();
        detectRuntime();
        // Init model and model version.
        loadModelFile();
        // Game version
        gameVersion = AppVersions.getGameVersion();
        SdkLog.info("DeviceProvider inited: %s", getDeviceInfo());
    }

    /**
     * Cloud mode short-circuits only when a cloud uid has been set; with an empty one it falls
     * through to the normal JSON.
     */
    String getDeviceInfo() {
        if (getOperateConfig() != null
                && getOperateConfig().isForCloud()
                && !TextUtils.isEmpty(cloudUid)) {
            return cloudUid;
        }

        try {
            // The builder returns with the object still open, so UID is appended here. It is ""
            // when there is no user or the user's uid is null.
            JSONStringer stringer = SdkPrefs.getBoolean("key_need_agree", true) ?
                    buildLimitedJson() : buildFullJson();
            final SdkProvider provider = SdkProvider.getInstance();
            return stringer
                    .key("UID").value(
                            provider.getUser() == null || provider.getUser().uid == null ? "" : provider.getUser().uid)
                    .endObject()
                    .toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, so callers always get a string, at worst an empty
        // object.
        return "{}";
    }

    OperateConfig getOperateConfig() {
        return OperateCenter.getInstance().getConfig();
    }

    /**
     * An optional JSON file on external storage can override the model fields. Carriage returns,
     * newlines and tabs are removed before parsing, so {"model":"X"} gives model "X" and version
     * "". A parse error is logged, and both fields keep their previous values.
     */
    void loadModelFile() {
        if (FileUtils.exists(MODEL_FILE_PATH)) {
            String model = FileUtils.readText(MODEL_FILE_PATH);
            if (!TextUtils.isEmpty(model)) {
                try {
                    JSONObject json = new JSONObject(model.replaceAll("[\r\n\t]", ""));
                    deviceModel = json.optString("model", deviceModel);
                    deviceModelVersion = json.optString("version", "");
                } catch (JSONException e) {
                    SdkLog.error(e.getMessage());
                }
            }
        }
    }

    /**
     * Defaults to the origin runtime and then checks the app files directory for two marker
     * entries. If both exist, the first one checked wins.
     */
    void detectRuntime() {
        runtime = RUNTIME_ORIGIN;
        File root = AppContext.get().getFilesDir();
        File gameBox = new File(root, "com.m4399.gamecenter");
        if (gameBox.exists()) {
            runtime = RUNTIME_GAME_BOX;
        } else {
            File yiWan = new File(root, "com.diskplay.app");
            if (yiWan.exists()) {
                runtime = RUNTIME_YI_WAN;
            }
        }
    }

    String getUdid() {
        return udid.getUdid();
    }

    String getChannel() {
        return channel.getChannel();
    }

    /**
     * Builds the same JSON as getDeviceInfo but with the given uid, and it has no cloud-mode
     * shortcut. It also returns "{}" on a JSONException.
     */
    String buildJsonWithUid(String uid) {
        try {
            JSONStringer stringer = SdkPrefs.getBoolean("key_need_agree", true) ?
                    buildLimitedJson() : buildFullJson();
            return stringer
                    .key("UID").value(uid)
                    .endObject()
                    .toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "{}";
    }

    void setUdid(String udid) {
        this.udid.setUdid(udid);
    }
}
