/*
 * Polls every 20 ms until StandInServer.quietFor(300) reports 300 ms without traffic, or 2 s have
 * passed. Then it resets Robolectric's loopers.
 */
package standin;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Before each test sets up its application: lets the stand-in's answers to the previous test's
 * requests go out (2 s at most), then drops what they posted to the main looper, so that no
 * screen of the previous test runs inside the next one's set-up.
 */
public class Settle implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        long end = System.currentTimeMillis() + 2000;
        // The 2 s cap keeps a server that never falls quiet from holding up every next test.
        while (!StandInServer.quietFor(300) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait and also skips the looper reset.
                return;
            }
        }
        ShadowPausedLooper.resetLoopers();
    }
}
