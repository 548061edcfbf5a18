/*
 * The game's settings for the SDK: its game key, whether debugging is on and whether it runs in
 * cloud mode.
 */
package cn.m4399.operate;

public class OperateConfig {
    private final String gameKey;
    private final boolean debugEnabled;
    private final boolean forCloud;

    public OperateConfig(String gameKey, boolean debugEnabled, boolean forCloud) {
        this.gameKey = gameKey;
        this.debugEnabled = debugEnabled;
        this.forCloud = forCloud;
    }

    public String getGameKey() {
        return gameKey;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isForCloud() {
        return forCloud;
    }
}
