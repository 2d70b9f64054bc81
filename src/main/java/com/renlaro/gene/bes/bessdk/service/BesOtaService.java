package com.renlaro.gene.bes.bessdk.service;

import android.content.Context;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.renlaro.gene.bes.bessdk.connect.BTService;
import com.renlaro.gene.bes.bessdk.connect.BleConnector;
import com.renlaro.gene.bes.bessdk.connect.SppConnector;
import com.renlaro.gene.bes.bessdk.service.base.BesServiceConfig;
import com.renlaro.gene.bes.bessdk.service.base.BesServiceListener;
import com.renlaro.gene.bes.sdk.ota.OTADfuInfo;
import com.renlaro.gene.bes.sdk.ota.OTATask;
import com.renlaro.gene.bes.sdk.ota.RemoteOTAConfig;
import com.renlaro.gene.bes.sdk.utils.DeviceProtocol;
import com.renlaro.gene.bes.sdk.utils.OTAStatus;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Connects to the configured device as soon as it is created and sends a firmware file to it.
 * Connecting, sending and disconnecting run in order on one background thread that all services
 * share, so a stopped service has disconnected before the next one connects. Connection states
 * reach the listener on the main thread, after the creator has stored this service; transfer
 * progress, status, errors and success arrive on the background thread.
 */
public class BesOtaService implements BleConnector.ConnectCallback {
    public static final int STATE_CONNECTED = 666;
    public static final int STATE_CONNECT_FAILED = 444;
    /** Connected; a transfer from the start of the file can begin. */
    public static final int STATE_OTA_READY = 0x908;
    public static final int SUCCESS_OTA = 1000;
    public static final int ERROR_FILE_READ = 1001;
    public static final int ERROR_WRITE = 1002;

    private static final int SPP_PACKET_SIZE = 256;
    /** The payload of one write at the default ATT MTU. */
    private static final int BLE_PACKET_SIZE = 20;

    private final BesServiceConfig mConfig;
    private final BesServiceListener mListener;
    private final Context mContext;
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private RemoteOTAConfig mOtaConfig;
    private volatile boolean mStopped;

    public BesOtaService(BesServiceConfig config, BesServiceListener listener, Context context) {
        mConfig = config;
        mListener = listener;
        mContext = context;
        sExecutor.execute(() -> {
            String address = config.getDevice().getDeviceMAC();
            if (isBle()) {
                BleConnector.getsConnector(context, this).connect(address);
            } else {
                onConnectionStateChanged(SppConnector.getsConnector(context).connect(address));
            }
        });
    }

    private boolean isBle() {
        return mConfig.getDeviceProtocol() == DeviceProtocol.PROTOCOL_BLE;
    }

    @Override
    public void onConnectionStateChanged(boolean connected) {
        ThreadUtils.getMainHandler().post(() -> {
            if (mStopped) {
                return;
            }
            if (connected) {
                mListener.onStateChangedMessage(STATE_CONNECTED, "connected");
                mListener.onStateChangedMessage(STATE_OTA_READY, "ready for ota");
            } else {
                mListener.onStateChangedMessage(STATE_CONNECT_FAILED, "connect failed");
            }
        });
    }

    public void setOtaConfig(RemoteOTAConfig otaConfig) {
        mOtaConfig = otaConfig;
    }

    /**
     * Sends the file at the configured local path in packets, reporting progress in percent after
     * each. A file that cannot be read or a packet that cannot be written ends the transfer with
     * onErrorMessage.
     */
    public void startDataTransfer(OTADfuInfo dfuInfo, OTATask.StatusListener statusListener) {
        String path = mOtaConfig.getLocalPath();
        sExecutor.execute(() -> {
            byte[] data = FileIOUtils.readFile2BytesByStream(path);
            if (data == null) {
                mListener.onErrorMessage(ERROR_FILE_READ);
                return;
            }
            statusListener.onOTAStatusChanged(OTAStatus.STATUS_STARTED);
            DeviceProtocol protocol = isBle() ? DeviceProtocol.PROTOCOL_BLE : DeviceProtocol.PROTOCOL_SPP;
            int packetSize = isBle() ? BLE_PACKET_SIZE : SPP_PACKET_SIZE;
            for (int sent = 0; sent < data.length; ) {
                if (mStopped) {
                    return;
                }
                int end = Math.min(sent + packetSize, data.length);
                if (!BTService.sendData(mContext, protocol, Arrays.copyOfRange(data, sent, end))) {
                    mListener.onErrorMessage(ERROR_WRITE);
                    return;
                }
                sent = end;
                statusListener.onOTAProgressChanged((int) (sent * 100L / data.length));
            }
            // the listener reports the succeeded status
            mListener.onSuccessMessage(SUCCESS_OTA);
        });
    }

    /**
     * Stops sending after the packet in flight, then disconnects. The service cannot be used
     * again.
     */
    public void stopDataTransfer() {
        mStopped = true;
        sExecutor.execute(() -> {
            if (isBle()) {
                BleConnector.getsConnector(mContext, null).disconnect();
            } else {
                SppConnector.getsConnector(mContext).disconnect();
            }
        });
    }
}
