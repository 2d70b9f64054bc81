/*
 * Runs MainActivity under Robolectric and drives the Flutter plugin through its method channel
 * with startOTA, cancelOTA and scan. OTA events are read back from the lines the Dart executor
 * records. Robolectric's shadow RFCOMM socket plays the device: the test drains its output pipe to
 * compare the bytes the service wrote with the firmware file. Every helper advances the main
 * looper by hand, because connection states are posted to the main handler.
 */
package com.polidea.flutter_ble_lib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.renlaro.gene.MainActivity;
import com.renlaro.gene.bes.bessdk.connect.SppConnector;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class FlutterBleLibPluginTest {
    static final String MAC = "00:11:22:33:44:55";
    /**
     * A second address so the last test can open a connection to another device.
     */
    static final String MAC2 = "00:11:22:33:44:66";
    DartExecutor dart;
    BluetoothSocket socket;
    File file;

    @Before
    public void setUp() throws Exception {
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        // Created before the service connects; Robolectric hands this same socket to SppConnector,
        // so the test can read what the service sends.
        socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
                .createRfcommSocketToServiceRecord(SppConnector.SPP_UUID);
        file = File.createTempFile("fw_", ".bin");
        file.deleteOnExit();
        // Subscribed before any OTA starts so that every OTA event gets recorded.
        dart.listen(FlutterBleLibPlugin.OTA_EVENTS, null);
    }

    /** Starts the OTA and runs the main looper until the OTA events contain `until`. */
    List<String> ota(String mac, String path, String until) throws Exception {
        dart.invokeMethod(FlutterBleLibPlugin.CHANNEL_NAME, "startOTA",
                "{\"deviceIdentifier\":\"" + mac + "\",\"path\":\"" + path + "\"}");
        return events(until);
    }

    List<String> events(String until) throws Exception {
        List<String> events = new ArrayList<>();
        // Polls up to 999 times at 10 ms intervals. Each pass rebuilds the list from every
        // recorded line, so the result holds all events so far.
        for (int i = 0; i < 999 && !events.toString().contains(until); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
            events.clear();
            for (String line : new ArrayList<>(dart.received)) {
                if (line.startsWith("event " + FlutterBleLibPlugin.OTA_EVENTS)) {
                    // A line reads "event <channel> <json>"; searching for a space from index 6
                    // skips the one after "event". The payload is a JSON string literal, so
                    // nextValue yields text such as {"OTAStatusChangeEvent":666}.
                    events.add((String) new JSONTokener(line.substring(line.indexOf(' ', 6) + 1)).nextValue());
                }
            }
        }
        assertTrue(dart.received.contains("reply flutter_ble_lib startOTA null"));
        return events;
    }

    /** The bytes the device receives until the service closes the socket. */
    byte[] drain(BluetoothSocket socket) throws Exception {
        PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // Reads whatever is available on each round so that a writer blocked on a full pipe can go
        // on, stopping once the service closes the socket.
        for (int i = 0; i < 99 && socket.isConnected(); i++, Thread.sleep(20)) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            got.write(sink.readNBytes(sink.available()));
        }
        // Fails unless the service has closed the socket within the 99 rounds.
        assertFalse(socket.isConnected());
        // Picks up bytes written just before the close.
        got.write(sink.readNBytes(sink.available()));
        return got.toByteArray();
    }

    @Test
    public void otaSendsTheFileAndReportsSuccess() throws Exception {
        byte[] data = new byte[600];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        Files.write(file.toPath(), data);
        // 666 is STATE_CONNECTED and 2312 is 0x908, STATE_OTA_READY. 600 bytes in 256-byte packets
        // reach 256, 512 and 600, giving 256*100/600 = 42, 512*100/600 = 85 and then 100.
        assertEquals("[{\"OTAStatusChangeEvent\":666}, {\"OTAStatusChangeEvent\":2312}, {\"OTAStatusEvent\":1}, "
                + "{\"OTAProgressEvent\":42}, {\"OTAProgressEvent\":85}, {\"OTAProgressEvent\":100}, "
                + "{\"OTAStatusEvent\":2}]", ota(MAC, file.getPath(), "{\"OTAStatusEvent\":2").toString());
        assertArrayEquals(data, drain(socket));
        // Methods the plugin does not handle are answered as not implemented.
        dart.invokeMethod(FlutterBleLibPlugin.CHANNEL_NAME, "scan", null);
        assertTrue(dart.received.contains("notImplemented flutter_ble_lib scan"));
    }

    @Test
    public void missingFileGivesAnError() throws Exception {
        // 1001 is ERROR_FILE_READ; the ".none" path does not exist, so reading the file yields no
        // data.
        String error = "{\"OTAErrorMessageEvent\":1001}";
        assertTrue(ota(MAC, file.getPath() + ".none", error).contains(error));
    }

    @Test
    public void cancelStopsSending() throws Exception {
        Files.write(file.toPath(), new byte[4096]);
        // Progress 6 is reached after the first 256-byte packet: 256*100/4096 = 6.
        ota(MAC, file.getPath(), "{\"OTAProgressEvent\":6}");
        dart.invokeMethod(FlutterBleLibPlugin.CHANNEL_NAME, "cancelOTA", null);
        int sent = drain(socket).length;
        assertTrue(sent > 0 && sent < 4096);
        // The success status never arrives. The quote is escaped because recorded event payloads
        // are JSON string literals.
        assertFalse(dart.received.toString().contains("OTAStatusEvent\\\":2"));
    }

    @Test
    public void startDuringAnOtaStopsTheRunningOne() throws Exception {
        Files.write(file.toPath(), new byte[20000]);
        // Progress 5 first appears after four packets: 1024*100/20000 = 5.
        ota(MAC, file.getPath(), "{\"OTAProgressEvent\":5}"); // the device reads nothing yet, so it waits
        // Robolectric keeps one socket for all devices: the next connection gets a new one
        ShadowBluetoothDevice.reset();
        BluetoothSocket socket2 = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC2)
                .createRfcommSocketToServiceRecord(SppConnector.SPP_UUID);
        byte[] data = new byte[600];
        Arrays.fill(data, (byte) 7);
        File other = File.createTempFile("fw2_", ".bin");
        other.deleteOnExit();
        Files.write(other.toPath(), data);
        dart.invokeMethod(FlutterBleLibPlugin.CHANNEL_NAME, "startOTA",
                "{\"deviceIdentifier\":\"" + MAC2 + "\",\"path\":\"" + other.getPath() + "\"}");
        Thread.sleep(300); // time for the new connection, then the first device reads again
        shadowOf(getMainLooper()).idle();
        // Draining the first device's pipe lets its blocked write return, so the single shared
        // executor can move past the old transfer to the tasks queued behind it.
        Thread reader = new Thread(() -> {
            try {
                shadowOf(socket).getOutputStreamSink().transferTo(OutputStream.nullOutputStream());
            } catch (IOException e) {
                // the pipe's writer is gone
            }
        });
        // Daemon, because transferTo only ends when the pipe does.
        reader.setDaemon(true);
        reader.start();
        events("{\"OTAStatusEvent\":2");
        // The second device gets exactly the 600 bytes of 7s, so no data from the first file
        // reaches it.
        assertArrayEquals(data, drain(socket2));
    }
}
