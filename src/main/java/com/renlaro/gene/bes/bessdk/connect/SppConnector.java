/*
 * Keeps one RFCOMM socket for the whole process and gives its output stream to writers. connect
 * replaces any earlier socket, write sends bytes on the current stream, and disconnect closes the
 * socket. connect and disconnect lock the instance, but write only reads the volatile stream, so
 * it never waits on a connect's lock.
 */
package com.renlaro.gene.bes.bessdk.connect;

import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * One RFCOMM (SPP) connection to a device, shared by the app.
 */
public class SppConnector {
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static SppConnector sConnector;

    private final Context mContext;
    private BluetoothSocket mSocket;
    private volatile OutputStream mOutputStream;

    private SppConnector(Context context) {
        mContext = context;
    }

    public static synchronized SppConnector getsConnector(Context context) {
        if (sConnector == null) {
            sConnector = new SppConnector(context.getApplicationContext());
        }
        return sConnector;
    }

    /**
     * Blocks until connected. Closes any earlier connection first. Any failure (bad address,
     * refused, no permission) returns false.
     */
    public synchronized boolean connect(String address) {
        disconnect();
        try {
            mSocket = mContext.getSystemService(BluetoothManager.class).getAdapter()
                    .getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
            mSocket.connect();
            // The stream is published only after connect succeeds, so until then write sees null
            // and returns false.
            mOutputStream = mSocket.getOutputStream();
            return true;
        } catch (Exception e) {
            disconnect();
            return false;
        }
    }

    public boolean write(byte[] data) {
        // Read once into a local, so a disconnect that nulls the field during this call cannot
        // cause a null dereference; a write on the closed socket then throws and returns false.
        OutputStream outputStream = mOutputStream;
        if (outputStream == null) {
            return false;
        }
        try {
            outputStream.write(data);
            outputStream.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized void disconnect() {
        // Cleared before the socket closes, so new writes fail fast with false.
        mOutputStream = null;
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                // closing anyway
            }
            mSocket = null;
        }
    }
}
