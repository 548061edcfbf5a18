/*
 * The README's example: a game Activity that hands the SDK its config, starts it and prints what
 * the start returns, run by Robolectric against the stand-in API server from stubs/.
 */
package example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import apiserver.ApiServer;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.provider.InitConfig;
import cn.m4399.operate.support.AlResult;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example game under Robolectric, waits for the start's result and checks the switches it
 * carries.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * Static so the test method can read what the Activity's callback received. It stays null
     * until that callback runs.
     */
    static AlResult<InitConfig> started;

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The config is set before init, which starts loading the config right away.
            OperateCenter.getInstance().setConfig(new OperateConfig("example-game-key", true, false));
            // HttpRequest delivers results on the main thread, so this callback runs only when the
            // test idles the main looper.
            OperateCenter.getInstance().init(this, result -> {
                started = result;
                System.out.println(result.success()
                        ? "Config: " + result.data().config + "\nSwitches: " + result.data().switches
                        : "Failed: " + result.code() + " " + result.message());
            });
        }
    }

    @Test
    public void run() throws Exception {
        HttpServer server = ApiServer.start();
        // Set before the Activity is built, so the start's requests reach the local server.
        System.setProperty("m4399.api.host", "http://127.0.0.1:" + server.getAddress().getPort());
        // setup runs onCreate, which starts the SDK.
        Robolectric.buildActivity(GameActivity.class).setup();
        // Tries up to 500 times, 10 ms each, idling the main looper so the callback can run, and
        // stops once started is set.
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        // Passes only when the start succeeded and the switches hold debug_log as true. A null
        // started or a failed start with no data throws instead.
        assertTrue(started.data().switches.getBoolean("debug_log"));
    }
}
