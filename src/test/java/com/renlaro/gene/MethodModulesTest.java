package com.renlaro.gene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.zip.ZipInputStream;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MethodModulesTest {
    static final String CH = "com.flutter.hho.MethodChannel";
    ActivityController<MainActivity> controller;
    DartExecutor dart;

    @Before
    public void setUp() {
        LocalServer.start("http://127.0.0.1:18080/");
        // Empties the recorded entries so each test sees only its own requests.
        LocalServer.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        dart = controller.get().getFlutterEngine().getDartExecutor();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** Idles the main looper until done, for at most 10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 400 passes with a 25 ms sleep give the 10 s bound. Each pass idles the main looper so
        // callbacks posted by background work get to run. The final assert fails the test on
        // timeout.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Calls method and waits for the line the Dart side gets back. */
    String call(String method, String args) throws InterruptedException {
        // The reply is taken as the first line added after the call, so no other line may arrive
        // in between.
        int before = dart.received.size();
        dart.invokeMethod(CH, method, args);
        await(() -> dart.received.size() > before);
        return dart.received.get(before);
    }

    void send(String method, String args) {
        dart.invokeMethod(CH, method, args);
    }

    /**
     * path is matched as a prefix and bodyPart as a substring; an empty bodyPart matches any body.
     */
    static List<LocalServer.Entry> stored(String path, String bodyPart) {
        return LocalServer.entries().stream()
                .filter(e -> e.path.startsWith(path) && e.bodyText().contains(bodyPart)).collect(Collectors.toList());
    }

    /** SLS posts of event name, waiting a little for stragglers once one came. */
    static List<LocalServer.Entry> slsEvents(String name) throws InterruptedException {
        await(() -> !stored("/logstores/app-log/track", "\"event\":\"" + name + "\"").isEmpty());
        // Once one post has arrived, the extra 300 ms lets later duplicates be recorded too, so
        // callers can assert an exact count.
        Thread.sleep(300);
        return stored("/logstores/app-log/track", "\"event\":\"" + name + "\"");
    }

    /**
     * Sets the consent flag where Flutter's shared_preferences plug-in keeps it, under the
     * "flutter." prefix. commit writes synchronously, so the next call sees the flag.
     */
    static void agreePrivacy() {
        RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .edit().putBoolean("flutter.agreed_privacy", true).commit();
    }

    @Test
    public void logThenUploadSendsZipAndOssFailureReplies() throws Exception {
        send("logger.log", "{\"content\":\"first line\"}");
        send("logger.log", "{\"content\":\"second line\"}");
        String reply = call("logger.upload", null);
        // The reply line ends with the JSON result. Its url's last path segment names the object
        // that was PUT under /hhogene-app-log/.
        String url = new JSONObject(reply.substring(reply.lastIndexOf(' ') + 1)).getString("url");
        List<LocalServer.Entry> puts = stored("/hhogene-app-log/" + url.substring(url.lastIndexOf('/') + 1), "");
        assertEquals(1, puts.size());
        // The uploaded body is a zip, and the text of all entries is joined so both logged lines
        // can be found.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(puts.get(0).body));
        StringBuilder text = new StringBuilder();
        while (zip.getNextEntry() != null) {
            text.append(new String(zip.readAllBytes()));
        }
        assertTrue(text.toString(), text.toString().contains("first line") && text.toString().contains("second line"));

        LocalServer.stop();
        // With the server down, the upload fails and the reply is an error with code 500.
        assertTrue(call("logger.upload", null).startsWith("error " + CH + " logger.upload 500"));
    }

    @Test
    public void updateLogStoresUnderFileName() throws Exception {
        send("logger.log", "{\"content\":\"x\"}");
        assertEquals("reply " + CH + " monitor.updateLog null", call("monitor.updateLog", "{\"fileName\":\"d1.zip\"}"));
        assertEquals(1, stored("/sample-app-log/d1.zip", "").size());
        // The bare-string argument still replies null, but the prefix count below stays at 1, so
        // it uploads nothing.
        assertEquals("reply " + CH + " monitor.updateLog null", call("monitor.updateLog", "\"d2.zip\""));
        assertEquals(1, stored("/sample-app-log/", "").size());

        LocalServer.stop();
        assertTrue(call("monitor.updateLog", "{\"fileName\":\"d3.zip\"}").startsWith("error " + CH + " monitor.updateLog 500"));
    }

    @Test
    public void slsPostsOnlyAfterConsent() throws Exception {
        // arg1 is the event name "ev" and args holds nested JSON text. The posted log has event
        // "ev", the arg2 value "a" under key arg1, and the inner keys flattened in, with the
        // number 3 rendered as "3.0".
        String args = "{\"arg1\":\"ev\",\"arg2\":\"a\",\"args\":\"{\\\"k\\\":\\\"v\\\",\\\"n\\\":3}\"}";
        send("monitor.sls", args);
        send("monitor.ga4", "{\"eventName\":\"e\",\"params\":{\"a\":1}}");
        agreePrivacy();
        send("monitor.sls", args);
        List<LocalServer.Entry> posts = slsEvents("ev");
        assertEquals(1, posts.size());
        JSONObject log = new JSONObject(posts.get(0).bodyText()).getJSONArray("__logs__").getJSONObject(0);
        assertEquals("a", log.getString("arg1"));
        assertEquals("v", log.getString("k"));
        assertEquals("3.0", log.getString("n"));
        assertEquals("[reply " + CH + " monitor.sls null, reply " + CH + " monitor.ga4 null, reply " + CH + " monitor.sls null]",
                dart.received.toString());
    }

    @Test
    public void agreedRunsStartupOnlyWithConsent() throws Exception {
        // Pausing first lets each resume run the resume path. privacy.agreed without consent
        // yields no remain_time post, and with consent it yields exactly one.
        controller.pause();
        send("privacy.agreed", null);
        controller.resume().pause();
        agreePrivacy();
        send("privacy.agreed", null);
        controller.resume().pause();
        assertEquals(1, slsEvents("remain_time").size());
    }

    /**
     * A plug-in whose method always throws, used to check that an exception becomes an error
     * reply.
     */
    public static class Boom implements IHybridPlugin {
        public String getModuleName() {
            return "boom";
        }

        public void go(Object args, IHybridResult<Object> result) {
            throw new IllegalStateException("boom");
        }
    }

    @Test
    public void routingFailures() throws Exception {
        controller.get().hhoMethodFlutterPlugin.addPlugin(new Boom());
        // Empty name, no dot, unknown module and unknown method on a known module all give -1
        // "method not found".
        for (String m : new String[] {"", "nodot", "nomodule.log", "logger.nope"}) {
            assertEquals("error " + CH + " " + m + " -1 method not found", call(m, null));
        }
        // The thrown exception becomes code 500 with message "InnerError"; the exception's own
        // message is not passed on.
        assertEquals("error " + CH + " boom.go 500 InnerError", call("boom.go", null));
    }
}
