/*
 * Serves four Flutter method-channel calls and runs a firmware update over an SPP connection.
 * startOTA has connectDevice build a new service, whose listener waits for state 0x903 or
 * STATE_OTA_READY, then sets the local file path and starts the data transfer with this delegate
 * as status listener. Progress, status, state and error callbacks are posted to the main looper
 * and passed to the OTAStreamHandler, which emits them as JSON strings. The one otaTask field is
 * shared by startOta, the listener and stopOta, and is cleared by cancelOTA or by a delayed stop
 * after success.
 */
package com.polidea.flutter_ble_lib.delegate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ThreadUtils;
import com.renlaro.gene.bes.bessdk.service.BesOtaService;
import com.renlaro.gene.bes.bessdk.service.base.BesServiceConfig;
import com.renlaro.gene.bes.bessdk.service.base.BesServiceListener;
import com.renlaro.gene.bes.sdk.device.HmDevice;
import com.renlaro.gene.bes.sdk.ota.OTADfuInfo;
import com.renlaro.gene.bes.sdk.ota.OTATask;
import com.renlaro.gene.bes.sdk.ota.RemoteOTAConfig;
import com.renlaro.gene.bes.sdk.utils.DeviceProtocol;
import com.renlaro.gene.bes.sdk.utils.OTAStatus;
import com.polidea.flutter_ble_lib.event.OTAStreamHandler;

import java.util.Arrays;
import java.util.List;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class OTADelegate extends CallDelegate implements OTATask.StatusListener {
    private OTAStreamHandler otaStreamHandler;
    private Context context;

    public OTADelegate(Context context, OTAStreamHandler otaStreamHandler) {
        // supportedMethods is declared below, but as a static field it is set when the class
        // initializes, before any constructor runs, so the list passed here is not null.
        super(supportedMethods);
        this.otaStreamHandler = otaStreamHandler;
        this.context = context;
        BluetoothManager bluetoothManager = context.getSystemService(BluetoothManager.class);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    private static List<String> supportedMethods = Arrays.asList(
            "startOTA",
            "cancelOTA",
            "InOTAPage",
            "OutOTAPage"
    );

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "startOTA":
                // The reply is sent as soon as the service object is built, not when the transfer
                // ends, so a success here says nothing about the update; its outcome reaches
                // Flutter only through the stream events.
                startOta(call.argument("deviceIdentifier"), call.argument("path"));
                result.success(null);
                break;
            case "cancelOTA":
                stopOta();
                result.success(null);
                break;
            // InOTAPage and OutOTAPage do no work and just succeed.
            case "InOTAPage":

                result.success(null);
                break;
            case "OutOTAPage":
                result.success(null);
                break;

            default:
                // Any method other than the four above lands here and throws instead of replying
                // through result.
                throw new IllegalArgumentException(call.method + " cannot be handled by this delegate");
        }
    }

    @Override
    public void onOTAProgressChanged(int progress) {
        Log.e("BleOtaTag", "onOTAProgressChanged: progress:" + progress);
        // Flutter event sinks must be used on the platform main thread, so each update is posted
        // there rather than sent from the thread delivering it.
        runUI(() -> {
            otaStreamHandler.onOTAProgressChanged(progress);
        });
    }

    @Override
    public void onOTAStatusChanged(OTAStatus newStatus) {
        Log.e("BleOtaTag", "onOTAStatusChanged: newStatus:" + newStatus.name());
        runUI(() -> {
            otaStreamHandler.onOTAStatusChanged(newStatus);
        });
    }

    /**
     * Bound to the main looper when the delegate is created, so everything posted through runUI
     * runs on the main thread in posting order.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public final void runUI(Runnable action) {
        // post only queues the action, so the event reaches Flutter after the calling callback has
        // returned.
        handler.post(action);
    }

    BluetoothAdapter mBluetoothAdapter;

    /**
     * Creates the OTA service for the device, connecting over SPP.
     */
    public void connectDevice(String deviceIdentifier, BesServiceListener callback) {
        // Each call stops the running service, then builds a new one and stores it in otaTask.
        stopOta();
        HmDevice hmDevice = new HmDevice();
        hmDevice.setDeviceMAC(deviceIdentifier);
        BesServiceConfig besServiceConfig = new BesServiceConfig();
        besServiceConfig.setDeviceProtocol(DeviceProtocol.PROTOCOL_SPP);
        besServiceConfig.setTotaConnect(false);
        // 设置当前OTA的类型
        besServiceConfig.setCurUpgateType(2);
        besServiceConfig.setCurUser(0);  //ota user value
        besServiceConfig.setDevice(hmDevice); //device
        besServiceConfig.setCurAckType(true);
        otaTask = new BesOtaService(besServiceConfig, callback, context);
    }


    /**
     * Null while no service exists; set only by connectDevice and cleared only by stopOta. The
     * listener reads this field when a state arrives, not a copy taken at start.
     */
    BesOtaService otaTask;


    public void startOta(String deviceIdentifier, String path) {
        // A fresh listener is created on each start and keeps the path argument for when the
        // trigger state arrives.
        connectDevice(deviceIdentifier, new BesServiceListener() {
            @Override
            public void onTotaConnectState(boolean connectSuccess) {
                // do nothing
            }

            @Override
            public void onErrorMessage(int errorCode) {
                // The code is logged in hex but forwarded to Flutter as the plain int, so 0x10
                // appears as 16 in the event.
                Log.e("BleOtaTag", "onErrorMessage: " + Integer.toHexString(errorCode));
                runUI(() -> {
                    otaStreamHandler.onError(errorCode);
                });
            }

            @Override
            public void onStateChangedMessage(int state, String message) {
                Log.e("BleOtaTag", "onStateChangedMessage: " + Integer.toHexString(state) + "  " + message);
                // Every state, including the ones that start the transfer, is forwarded before the
                // start check runs.
                runUI(() -> {
                    otaStreamHandler.onStateChangedMessage(state, message);
                });
                // path is the value captured when startOta was called; otaTask is read when this
                // state arrives, and is null once cancelOTA or the delayed stop has run.
                if ((state == 0x903 || state == BesOtaService.STATE_OTA_READY) && otaTask != null) {
                    RemoteOTAConfig remoteOTAConfig = new RemoteOTAConfig();
                    remoteOTAConfig.setLocalPath(path);
                    otaTask.setOtaConfig(remoteOTAConfig);

                    OTADfuInfo otaDfuInfo = new OTADfuInfo("001", 1);

                    // Passing the delegate routes transfer progress and status to
                    // onOTAProgressChanged and onOTAStatusChanged above. This block runs each time
                    // 0x903 or STATE_OTA_READY arrives while otaTask is set.
                    otaTask.startDataTransfer(otaDfuInfo, OTADelegate.this);
                }

                // This switch only writes log lines; it changes no state and sends nothing to
                // Flutter.
                switch (state) {
                    case BesOtaService.STATE_CONNECT_FAILED:
                        Log.e("BleOtaTag", "onStateChangedMessage: 连接失败");
                        break;
                    case BesOtaService.STATE_CONNECTED:
                        Log.e("BleOtaTag", "onStateChangedMessage: 连接成功");
                        break;
                    case 0x901:
                        Log.e("BleOtaTag", "onStateChangedMessage: 获取协议版本号成功");
                        break;
                    case 0x902:
                        Log.e("BleOtaTag", "onStateChangedMessage: 设置uesr成功");
                        break;
                    case 0x903:
                        Log.e("BleOtaTag", "onStateChangedMessage: 版本详情");
                        break;
                    case 0x904:
                        Log.e("BleOtaTag", "onStateChangedMessage: 当前升级为normal模式");
                        break;
                    case 0x905:
                        Log.e("BleOtaTag", "onStateChangedMessage: 当前升级为fast模");
                        break;
                    case 0x910:
                        Log.e("BleOtaTag", "onStateChangedMessage:ota 配置成功, 开始ota");
                        break;
                    case 0x909:
                        Log.e("BleOtaTag", "onStateChangedMessage:ota 断点检查成功");
                        break;
                    case BesOtaService.STATE_OTA_READY:
                        Log.e("BleOtaTag", "onStateChangedMessage:ota 非断点续传");
                        break;
                    case 0x916:
                        Log.e("BleOtaTag", "onStateChangedMessage:整包crc校验成功");
                        break;
                    case 0x943:
                        Log.e("BleOtaTag", "onStateChangedMessage:1% crc校验失败，重新发送");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSuccessMessage(int successCode) {
                Log.e("BleOtaTag", "onSuccessMessage: " + Integer.toHexString(successCode));
                runUI(() -> {
                    // The successCode value is only logged; Flutter receives STATUS_SUCCEED for
                    // any success message.
                    otaStreamHandler.onOTAStatusChanged(OTAStatus.STATUS_SUCCEED);
                });
                // The service is stopped through ThreadUtils with 1000L rather than directly
                // inside this callback, unless a later startOta has replaced it by then.
                final BesOtaService finished = otaTask;
                ThreadUtils.runOnUiThreadDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Reference comparison: if cancelOTA ran meanwhile, otaTask is
                                // null and differs from finished, so nothing is stopped twice; if
                                // a new start replaced it, the new service keeps running.
                                if (otaTask == finished) {
                                    stopOta();
                                }
                            }
                        },
                        1000L
                );

            }
        });
    }


    public void stopOta() {
        // The null check makes repeated calls harmless: a stop after cancel or after the delayed
        // stop does nothing.
        if (otaTask != null) {
            Log.e("BleOtaTag", "stopOta: ");
            otaTask.stopDataTransfer();
            // Clearing the field also keeps the listener from starting a transfer if a trigger
            // state arrives later.
            otaTask = null;
        }
    }
}
