/*
 * Checks that Bluetooth ACL broadcasts become route events on the HHOAudioRouteChangeStreamHandler
 * event channel, but only while the channel is listened to. It also checks that adapter state
 * changes reach the BLE plug-in's state channel. The test listens on both channels, fires
 * broadcasts, cancels the route channel, fires once more, and then filters the event lines from
 * what the Dart side received.
 */
package com.renlaro.gene;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.polidea.flutter_ble_lib.FlutterBleLibPlugin;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HHOAudioRouteFlutterPluginTest {
    static final String CHANNEL = "HHOAudioRouteChangeStreamHandler";
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Gives the device at mac a name and type on its shadow, broadcasts action with that device as
     * extra, and idles the main looper so registered receivers run before the next step.
     */
    void acl(String action, String name, String mac, int type) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setType(type);
        app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void routeChangesReachTheStreamUntilCancel() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT);
        DartExecutor dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        dart.listen(CHANNEL, null);
        dart.listen(FlutterBleLibPlugin.ADAPTER_STATE_CHANGES, null);
        acl(BluetoothDevice.ACTION_ACL_CONNECTED, "GPods Pro", "00:11:22:33:44:01", BluetoothDevice.DEVICE_TYPE_CLASSIC);
        acl(BluetoothDevice.ACTION_ACL_DISCONNECTED, "Car Kit", "00:11:22:33:44:02", BluetoothDevice.DEVICE_TYPE_CLASSIC);
        // The LE device produces no route event; the expected list has no entry for "Band".
        acl(BluetoothDevice.ACTION_ACL_CONNECTED, "Band", "00:11:22:33:44:03", BluetoothDevice.DEVICE_TYPE_LE);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(getMainLooper()).idle();
        dart.cancel(CHANNEL);
        // After cancel, this classic connection adds no event.
        acl(BluetoothDevice.ACTION_ACL_CONNECTED, "GPods", "00:11:22:33:44:04", BluetoothDevice.DEVICE_TYPE_CLASSIC);
        List<String> events = new ArrayList<>();
        for (String line : dart.received) {
            if (line.startsWith("event")) events.add(line);
        }
        // A classic connection yields its mac and name, and a disconnection yields only the name.
        // Turning the adapter off yields "PoweredOff" on the state channel followed by a route
        // named "default".
        assertEquals(Arrays.asList(
                "event " + CHANNEL + " {\"mac\":\"00:11:22:33:44:01\",\"name\":\"GPods Pro\"}",
                "event " + CHANNEL + " {\"name\":\"Car Kit\"}",
                "event flutter_ble_lib/stateChanges \"PoweredOff\"",
                "event " + CHANNEL + " {\"name\":\"default\"}"), events);
    }
}
