package standin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldatia.module.im.ImManager;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Test support: the stand-in backend (stubs/standin), started once per test JVM on a free port with
 * this JVM's connections pointed at it and reset to a fresh install's data at each start(), a wait
 * for answers that arrive on the main looper, and a log-in.
 */
public final class StandIn {

    private StandIn() {
    }

    /**
     * Starts the stand-in if it isn't running yet, with a fresh install's data; returns them. As in
     * a new process, the previous test's chat client leaves the chat server and its screens no
     * longer hear the app's events (a fresh default EventBus), so that they don't act on this test's.
     */
    public static Backend start() {
        ImManager.disconnect();
        try {
            // Clearing EventBus's private static defaultInstance makes the next
            // EventBus.getDefault() build a new bus. Subscribers on the old bus then get no
            // further posts. A renamed field ends up as the IllegalStateException below.
            Field events = EventBus.class.getDeclaredField("defaultInstance");
            events.setAccessible(true);
            events.set(null, null);
            StandInServer server = StandInServer.start(0);
            // Both resets run on every call, even when the server was already running, so each
            // test starts from the same data.
            server.backend.reset();
            server.relay.reset();
            return server.backend;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in backend did not start", e);
        }
    }

    /** Idles Robolectric's main looper until the condition holds, for 30 seconds at most. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling comes before the check, so pending main-looper work runs at least once even
            // when the condition already holds. The 10 ms sleep gives network threads time to post
            // their answers.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The deadline is checked after the condition, so a condition that turns true in the
            // last round still passes.
            if (System.currentTimeMillis() > end) fail("no answer within 30 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Logs in through the running stand-in as the app does; returns its personSession (the user). */
    public static JSONObject signIn(String phone, String passwordMd5) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(
                    "https://app.example/userCenter/API/commen/doLoginByAppWithPhone.do").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("phone=" + phone + "&password=" + passwordMd5).getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // An HTTP error status makes getInputStream throw, which ends up as the
            // IllegalStateException below.
            try (InputStream in = c.getInputStream()) {
                in.transferTo(body);
            }
            // fastjson gives null, not an error, when the reply has no personSession.
            return JSON.parseObject(body.toString(StandardCharsets.UTF_8)).getJSONObject("personSession");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
