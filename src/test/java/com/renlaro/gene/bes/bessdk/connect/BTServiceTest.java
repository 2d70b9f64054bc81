/*
 * Sends bytes through BTService over SPP and BLE to one shadow device and reads back what reached
 * it. For SPP, the test connects by MAC, makes two writes, and finds them joined on the RFCOMM
 * socket's output sink. For BLE, it connects, supplies a service with one writable characteristic,
 * reports the connection, and checks each write and its write type. A null context or null
 * protocol makes the send return false.
 */
package com.renlaro.gene.bes.bessdk.connect;

import static android.bluetooth.BluetoothGattCharacteristic.*;
import static com.renlaro.gene.bes.sdk.utils.DeviceProtocol.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.PipedInputStream;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BTServiceTest {
    static final String MAC = "00:11:22:33:44:66";

    @Test
    public void writesReachTheDeviceOverSppAndBle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        byte[] a = {1, 2, 3}, b = {4, 5};
        assertTrue(SppConnector.getsConnector(app).connect(MAC));
        assertTrue(BTService.sendData(app, PROTOCOL_SPP, a));
        assertTrue(BTService.sendDataWithoutResponse(app, PROTOCOL_SPP, b));
        PipedInputStream sink = shadowOf(device.createRfcommSocketToServiceRecord(SppConnector.SPP_UUID))
                .getOutputStreamSink();
        byte[] got = new byte[sink.available()];
        sink.read(got);
        // The two SPP writes arrive in order on one stream: 1, 2, 3 followed by 4, 5.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, got);

        boolean[] connected = {false};
        // The listener stores the reported connection state so the test can assert on it.
        BleConnector.getsConnector(app, c -> connected[0] = c).connect(MAC);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(),
                PROPERTY_WRITE | PROPERTY_WRITE_NO_RESPONSE, PERMISSION_WRITE);
        service.addCharacteristic(characteristic);
        // The service is registered before the connection is reported, so it is available to
        // discovery when the connector reacts.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(MAC);
        assertTrue(connected[0]);
        assertTrue(BTService.sendData(app, PROTOCOL_BLE, a));
        assertArrayEquals(a, shadowOf(gatt).getLatestWrittenBytes());
        assertTrue(BTService.sendDataWithoutResponse(app, PROTOCOL_BLE, b));
        assertArrayEquals(b, shadowOf(gatt).getLatestWrittenBytes());
        // A write without response leaves the characteristic set to WRITE_TYPE_NO_RESPONSE.
        assertEquals(WRITE_TYPE_NO_RESPONSE, characteristic.getWriteType());

        // A null context or a null protocol returns false rather than throwing.
        assertFalse(BTService.sendData(null, PROTOCOL_SPP, a));
        assertFalse(BTService.sendDataWithoutResponse(app, null, a));
    }
}
