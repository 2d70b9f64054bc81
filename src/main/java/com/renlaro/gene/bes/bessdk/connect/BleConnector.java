package com.renlaro.gene.bes.bessdk.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One GATT connection to a device, shared by the app. Writes go to the first writable
 * characteristic of the first vendor service (one whose UUID is not a 16-bit Bluetooth SIG one).
 */
public class BleConnector {

    public interface ConnectCallback {
        /**
         * True once connected and a writable characteristic is found; false when connecting fails
         * or the connection drops.
         */
        void onConnectionStateChanged(boolean connected);
    }

    private static final String SIG_BASE_UUID = "-0000-1000-8000-00805f9b34fb";
    private static final long WRITE_TIMEOUT_MS = 3000;

    private static BleConnector sConnector;

    private final Context mContext;
    private ConnectCallback mCallback;
    private volatile BluetoothGatt mGatt;
    private volatile BluetoothGattCharacteristic mCharacteristic;
    private CountDownLatch mWriteLatch;
    private volatile boolean mWriteSucceeded;

    private BleConnector(Context context) {
        mContext = context;
    }

    /**
     * A null callback keeps the one given before.
     */
    public static synchronized BleConnector getsConnector(Context context, ConnectCallback callback) {
        if (sConnector == null) {
            sConnector = new BleConnector(context.getApplicationContext());
        }
        if (callback != null) {
            sConnector.mCallback = callback;
        }
        return sConnector;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mCharacteristic = null;
                notifyState(false);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            for (BluetoothGattService service : gatt.getServices()) {
                if (mCharacteristic == null && !service.getUuid().toString().endsWith(SIG_BASE_UUID)) {
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        if ((characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                            mCharacteristic = characteristic;
                            break;
                        }
                    }
                }
            }
            notifyState(mCharacteristic != null);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            mWriteSucceeded = status == BluetoothGatt.GATT_SUCCESS;
            mWriteLatch.countDown();
        }
    };

    private void notifyState(boolean connected) {
        ConnectCallback callback = mCallback;
        if (callback != null) {
            callback.onConnectionStateChanged(connected);
        }
    }

    /**
     * Starts connecting; the result arrives at the callback. Closes any earlier connection first.
     */
    public synchronized void connect(String address) {
        disconnect();
        try {
            mGatt = mContext.getSystemService(BluetoothManager.class).getAdapter()
                    .getRemoteDevice(address).connectGatt(mContext, false, mGattCallback);
        } catch (Exception e) {
            notifyState(false);
        }
    }

    public boolean write(byte[] data) {
        return write(data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public boolean writeWithoutResponse(byte[] data) {
        return write(data, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    /**
     * Waits for the write callback, which the stack also gives for writes without response, so
     * one write is in flight at a time.
     */
    private boolean write(byte[] data, int writeType) {
        BluetoothGatt gatt = mGatt;
        BluetoothGattCharacteristic characteristic = mCharacteristic;
        if (gatt == null || characteristic == null) {
            return false;
        }
        mWriteLatch = new CountDownLatch(1);
        characteristic.setWriteType(writeType);
        characteristic.setValue(data);
        try {
            return gatt.writeCharacteristic(characteristic)
                    && mWriteLatch.await(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS) && mWriteSucceeded;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * Closes the connection without telling the callback.
     */
    public synchronized void disconnect() {
        mCharacteristic = null;
        if (mGatt != null) {
            BluetoothGatt gatt = mGatt;
            mGatt = null;
            gatt.close();
        }
    }
}
