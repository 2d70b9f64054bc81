/*
 * Writes bytes to a connected device over BLE or SPP, choosing the connector from the protocol
 * flag. Both methods lock the same static object, so at most one write from either runs at a time.
 * A null context or any other protocol returns false without writing.
 */
package com.renlaro.gene.bes.bessdk.connect;

import android.content.Context;

import com.renlaro.gene.bes.sdk.utils.DeviceProtocol;

public class BTService {
    /**
     * Shared by both send methods, and visible to subclasses since it is protected.
     */
    protected static Object mOtaLock = new Object();
    public static boolean sendData(Context context,  DeviceProtocol btStatusFlag, byte[] val) {
        if (context == null) {
            return false;
        }
        synchronized (mOtaLock) {
            if(btStatusFlag == DeviceProtocol.PROTOCOL_BLE){
                return BleConnector.getsConnector(context, null).write(val);
            } else if (btStatusFlag == DeviceProtocol.PROTOCOL_SPP){
                return SppConnector.getsConnector(context).write(val);
            }
            return false;
        }
    }

    public static boolean sendDataWithoutResponse(Context context,  DeviceProtocol btStatusFlag, byte[] val) {
        if (context == null) {
            return false;
        }
        synchronized (mOtaLock) {
            if(btStatusFlag == DeviceProtocol.PROTOCOL_BLE){
                return BleConnector.getsConnector(context, null).writeWithoutResponse(val);
            } else if (btStatusFlag == DeviceProtocol.PROTOCOL_SPP){
                // SPP has no separate no-response write, so this uses the same write as sendData.
                return SppConnector.getsConnector(context).write(val);
            }
            return false;
        }
    }
}
