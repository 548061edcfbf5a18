/*
 * Holds the SDK's one DeviceProvider, the logged-in user and the game's info, which login and the
 * game-info request hand in.
 */
package cn.m4399.operate.provider;

/**
 * A process-wide singleton, so the user and game info set here stay visible to every later caller
 * until they are replaced.
 */
public class SdkProvider {
    private static final String SDK_VERSION = "1.0.0";
    private static final SdkProvider instance = new SdkProvider();
    private final DeviceProvider deviceProvider = new DeviceProvider();
    private UserModel user;
    private GameInfo gameInfo;

    public static SdkProvider getInstance() {
        return instance;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * OperateCenter.init calls this right after setting AppContext and before it loads the config.
     */
    public void init() {
        deviceProvider.init();
    }

    /**
     * The tests parse this as JSON and see UID change after setUser.
     */
    public String getDeviceInfo() {
        return deviceProvider.getDeviceInfo();
    }

    /**
     * Package-private, so code in this package, such as the tests, can reach the DeviceProvider
     * directly.
     */
    DeviceProvider getDeviceProvider() {
        return deviceProvider;
    }

    public UserModel getUser() {
        return user;
    }

    /**
     * Passing null clears the user, as the tests' tearDown does.
     */
    public void setUser(UserModel user) {
        this.user = user;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }
}
