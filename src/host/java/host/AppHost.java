/*
 * Drives the app from a script: the test method starts the local server and grants the requested
 * permissions. It then feeds each non-comment line to the command dispatcher and calls settle
 * after each one. The dispatcher launches MainActivity when first needed, talks to the Dart side
 * through the activity engine's executor, and injects Bluetooth, FCM, notification and intent
 * events. Shared state ties the steps together: activity and printed track the current screen and
 * how much of its received list has been shown, while the device maps collect SPP bytes that
 * settle drains and the received command saves. The server is stopped in a finally block even when
 * a command throws.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.renlaro.gene.HHOFirebaseMessagingService;
import com.renlaro.gene.MainActivity;
import com.renlaro.gene.bes.bessdk.connect.SppConnector;
import com.renlaro.hho.gene.R;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Starts the app under Robolectric, its host here: the local server stand-in, HHOGeneApplication
 * and MainActivity through their real lifecycle, and then acts as the Dart side with the commands
 * of the file named by -Dhost.script (one a line, see README.md), printing what comes back.
 * Run by the README's start command; `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /**
     * Matches key=value pairs, where the key is word characters and the value runs to the next
     * whitespace; "route=home id=7" yields the extras route→"home" and id→"7", both as strings.
     */
    private static final Pattern EXTRA = Pattern.compile("(\\w+)=(\\S+)");

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first launch; each launch replaces it, so later commands act on the newest
     * activity.
     */
    private ActivityController<MainActivity> activity;
    private HHOFirebaseMessagingService service;
    /**
     * How many entries of the Dart executor's received list have been printed; launch resets it so
     * a new activity's list prints from its start.
     */
    private int printed;
    /** What each device in range receives over SPP: Robolectric's socket pipe, and the bytes read from it. */
    private final Map<String, PipedInputStream> deviceSinks = new LinkedHashMap<>();
    /**
     * Keyed by the same addresses as deviceSinks; insertion order makes received list the devices
     * in the order the device command added them.
     */
    private final Map<String, ByteArrayOutputStream> deviceBytes = new LinkedHashMap<>();

    @Test
    public void run() throws Exception {
        // Started before any script line so that the app's first requests find it.
        LocalServer.start(app.getString(R.string.server_base_url));
        // the user has granted what the app asks for
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        try {
            // The path comes from the host.script property; if it is unset, new File(null) throws
            // NullPointerException.
            for (String line : Files.readAllLines(new File(System.getProperty("host.script")).toPath())) {
                // startsWith is checked on the untrimmed line, so an indented "#" line still runs
                // as a command.
                if (!line.isBlank() && !line.startsWith("#")) {
                    System.out.println("> " + line);
                    // Splits into the command word and everything after it: "call basics getInfo
                    // {}" gives ["call", "basics getInfo {}"].
                    run(line.trim().split("\\s+", 2));
                    // With ms at 100, settle steps at waited 0, 50 and 100, so each line gets
                    // about 150 ms.
                    settle(100);
                }
            }
        } finally {
            LocalServer.stop();
        }
    }

    private void run(String[] command) throws Exception {
        String rest = command.length > 1 ? command[1] : "";
        if (command[0].equals("launch")) {
            launch(extras(new Intent(app, MainActivity.class), rest));
            return;
        }
        // Every other command, even an unknown one, first launches MainActivity without extras if
        // none exists yet.
        if (activity == null) {
            launch(new Intent(app, MainActivity.class));
        }
        DartExecutor dart = activity.get().getFlutterEngine().getDartExecutor();
        // A limit of 3 for call keeps the spaces inside its third word, 2 is used for listen, and
        // 0 otherwise splits fully; "a b {"x": 1}" gives ["a", "b", "{"x": 1}"], and an empty rest
        // gives [""].
        String[] words = rest.split("\\s+", command[0].equals("call") ? 3 : command[0].equals("listen") ? 2 : 0);
        switch (command[0]) {
            case "call":
                // Needs at least two words; a missing third word is passed as null.
                dart.invokeMethod(words[0], words[1], words.length > 2 ? words[2] : null);
                break;
            case "listen":
                dart.listen(words[0], words.length > 1 ? words[1] : null);
                break;
            case "cancel":
                dart.cancel(words[0]);
                break;
            case "intent":
                // Delivers a new intent with the parsed extras to the running activity instead of
                // creating another activity.
                activity.newIntent(extras(new Intent(app, MainActivity.class), rest));
                break;
            case "consent":
                // as Flutter's shared_preferences plug-in stores the consent
                app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                        .putBoolean("flutter.agreed_privacy", true).commit();
                break;
            case "token":
                // The whole rest of the line is the token, spaces included.
                service().onNewToken(rest);
                break;
            case "message":
                // The rest must be one JSON object; invalid text throws JSONException and ends the
                // script.
                service().onMessageReceived(message(new JSONObject(rest)));
                break;
            case "notifications":
                for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
                    // An absent title or text prints as null.
                    System.out.println("  notification: " + n.extras.get(Notification.EXTRA_TITLE) + " / "
                            + n.extras.get(Notification.EXTRA_TEXT) + " / " + n.contentIntent);
                }
                break;
            case "acl":
                // The words are state, name, address and an optional "le", as in "acl connected
                // Buds 00:11:22:33:44:55 le"; any state other than "connected" sends a disconnect.
                BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(words[2]);
                shadowOf(device).setName(words[1]);
                shadowOf(device).setType(words.length > 3 && words[3].equals("le")
                        ? BluetoothDevice.DEVICE_TYPE_LE : BluetoothDevice.DEVICE_TYPE_CLASSIC);
                app.sendBroadcast(new Intent(words[0].equals("connected") ? BluetoothDevice.ACTION_ACL_CONNECTED
                        : BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
                break;
            case "adapter":
                // Only "off" maps to STATE_OFF; any other word, or none, sends STATE_ON.
                app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE,
                        words[0].equals("off") ? BluetoothAdapter.STATE_OFF : BluetoothAdapter.STATE_ON));
                break;
            case "device":
                // a fresh device: Robolectric keeps one socket for all devices, closed after a transfer; its
                // pipe is made large enough that the app's writes never wait for the reader
                ShadowBluetoothDevice.reset();
                // 1 << 24 is 16,777,216 bytes.
                PipedInputStream sink = new PipedInputStream(1 << 24);
                shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(words[0])
                        .createRfcommSocketToServiceRecord(SppConnector.SPP_UUID)).setOutputStream(new PipedOutputStream(sink));
                // Repeating device for one address replaces its pipe and starts its byte count
                // again from zero.
                deviceSinks.put(words[0], sink);
                deviceBytes.put(words[0], new ByteArrayOutputStream());
                break;
            case "received":
                for (Map.Entry<String, ByteArrayOutputStream> entry : deviceBytes.entrySet()) {
                    // 00:11:22:33:44:55 becomes target/device-00-11-22-33-44-55.bin; each received
                    // command overwrites it with all bytes collected since the device command.
                    File file = new File("target/device-" + entry.getKey().replace(':', '-') + ".bin");
                    Files.write(file.toPath(), entry.getValue().toByteArray());
                    System.out.println("  device " + entry.getKey() + " received " + entry.getValue().size()
                            + " bytes (in " + file + ")");
                }
                break;
            case "server":
                File dir = new File("target/localserver");
                dir.mkdirs();
                List<LocalServer.Entry> entries = LocalServer.entries();
                for (int i = 0; i < entries.size(); i++) {
                    LocalServer.Entry entry = entries.get(i);
                    // The name is the 1-based index plus the path with slashes turned into
                    // underscores, so a second entry for /api/login becomes 2_api_login.
                    File file = new File(dir, (i + 1) + entry.path.replace('/', '_'));
                    Files.write(file.toPath(), entry.body);
                    System.out.println("  stored: " + entry.method + " " + entry.path + " (" + entry.body.length
                            + " bytes, in " + file + ")");
                }
                break;
            case "wait":
                // A non-numeric rest throws NumberFormatException.
                settle(Long.parseLong(rest));
                break;
            default:
                System.out.println("  unknown command " + command[0]);
        }
    }

    private void launch(Intent intent) {
        // setup drives the activity through create, start, resume and visible.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup();
        printed = 0;
    }

    private HHOFirebaseMessagingService service() {
        if (service == null) {
            // Created once, then reused for every token and message command.
            service = Robolectric.setupService(HHOFirebaseMessagingService.class);
        }
        return service;
    }

    /** A message as FCM delivers it: {"title", "body", "data": {...}}. */
    private static RemoteMessage message(JSONObject json) throws Exception {
        Bundle bundle = new Bundle();
        // Either field makes this a notification message; a missing field becomes the empty string
        // through optString.
        if (json.has("title") || json.has("body")) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", json.optString("title"));
            bundle.putString("gcm.n.body", json.optString("body"));
        }
        JSONObject data = json.optJSONObject("data");
        // Without a data object, keys stays null and the loop never runs;
        // {"title":"Hi","data":{"k":"v"}} gives gcm.n.e=1, gcm.n.title=Hi, an empty gcm.n.body and
        // k=v.
        for (Iterator<String> keys = data == null ? null : data.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            bundle.putString(key, data.getString(key));
        }
        return new RemoteMessage(bundle);
    }

    private static Intent extras(Intent intent, String text) {
        Matcher matcher = EXTRA.matcher(text);
        while (matcher.find()) {
            // Values stay strings; a repeated key keeps its last value, and text with no match
            // leaves the intent unchanged.
            intent.putExtra(matcher.group(1), matcher.group(2));
        }
        return intent;
    }

    /** Lets the app's threads and main-looper posts run for ms, then prints what the Dart side received. */
    private void settle(long ms) throws InterruptedException, IOException {
        // Runs ms/50 + 1 steps: 0 gives one step and 100 gives three.
        for (long waited = 0; waited <= ms; waited += 50) {
            // Advances the main looper's clock by 50 ms and runs the posts that are due by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Gives real time to the app's background threads, which idling the looper does not
            // advance.
            Thread.sleep(50);
            for (Map.Entry<String, PipedInputStream> sink : deviceSinks.entrySet()) {
                // Reads only the available() bytes so the call never blocks, and appends them to
                // the device's total.
                deviceBytes.get(sink.getKey()).write(sink.getValue().readNBytes(sink.getValue().available()));
            }
        }
        // Before any launch there is no Dart side to print.
        if (activity != null) {
            List<String> received = activity.get().getFlutterEngine().getDartExecutor().received;
            // Holds the list's lock while reading, since the app may append to it from other
            // threads.
            synchronized (received) {
                for (; printed < received.size(); printed++) {
                    System.out.println("  " + received.get(printed));
                }
            }
        }
    }
}
