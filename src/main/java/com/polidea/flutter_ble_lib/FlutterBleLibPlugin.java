/*
 * Bridges the Bluetooth plugin's channels: on attach it creates one method channel and three event
 * channels on the engine's messenger, gives each event channel its stream handler, adds the OTA
 * delegate and registers for adapter-state broadcasts. Detach undoes these steps, clears the
 * handlers and delegates and nulls the references, so attach and detach must alternate. The OTA
 * stream handler is handed both to its event channel and to the OTA delegate.
 */
package com.polidea.flutter_ble_lib;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.polidea.flutter_ble_lib.delegate.CallDelegate;
import com.polidea.flutter_ble_lib.delegate.OTADelegate;
import com.polidea.flutter_ble_lib.event.AdapterStateStreamHandler;
import com.polidea.flutter_ble_lib.event.OTAStreamHandler;
import com.polidea.flutter_ble_lib.event.RestoreStateStreamHandler;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Method calls go to the first delegate that lists them; others are not implemented. Adapter
 * state broadcasts reach the adapter-state stream as "PoweredOn", "PoweredOff" or "Resetting".
 */
public class FlutterBleLibPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public static final String CHANNEL_NAME = "flutter_ble_lib";
    /**
     * The event channel names are the base name plus a suffix, such as
     * "flutter_ble_lib/stateChanges"; the Dart side must use the same strings.
     */
    public static final String ADAPTER_STATE_CHANGES = CHANNEL_NAME + "/stateChanges";
    public static final String STATE_RESTORE_EVENTS = CHANNEL_NAME + "/stateRestoreEvents";
    public static final String OTA_EVENTS = CHANNEL_NAME + "/otaEvents";

    private Context context;
    private MethodChannel methodChannel;
    private EventChannel adapterStateChannel;
    private EventChannel restoreStateChannel;
    private EventChannel otaChannel;
    /**
     * The handlers are created with the plugin rather than on attach, so the same instances serve
     * a later reattach.
     */
    private final AdapterStateStreamHandler adapterStateStreamHandler = new AdapterStateStreamHandler();
    private final RestoreStateStreamHandler restoreStateStreamHandler = new RestoreStateStreamHandler();
    private final OTAStreamHandler otaStreamHandler = new OTAStreamHandler();
    /**
     * Filled on attach and cleared on detach; a second attach without a detach in between would
     * append another OTADelegate behind the first.
     */
    private final List<CallDelegate> delegates = new ArrayList<>();

    private final BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as ERROR, which maps to "Resetting" just as TURNING_ON and
            // TURNING_OFF do.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            adapterStateStreamHandler.onNewAdapterState(state == BluetoothAdapter.STATE_ON ? "PoweredOn"
                    : state == BluetoothAdapter.STATE_OFF ? "PoweredOff" : "Resetting");
        }
    };

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // Kept so that detach unregisters the receiver on the same context it was registered on.
        context = binding.getApplicationContext();
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
        adapterStateChannel = new EventChannel(binding.getBinaryMessenger(), ADAPTER_STATE_CHANGES);
        restoreStateChannel = new EventChannel(binding.getBinaryMessenger(), STATE_RESTORE_EVENTS);
        otaChannel = new EventChannel(binding.getBinaryMessenger(), OTA_EVENTS);
        adapterStateChannel.setStreamHandler(adapterStateStreamHandler);
        restoreStateChannel.setStreamHandler(restoreStateStreamHandler);
        otaChannel.setStreamHandler(otaStreamHandler);
        // Receives the same otaStreamHandler that backs otaChannel.
        delegates.add(new OTADelegate(context, otaStreamHandler));
        // Set after the delegate is added, so the first call can already be routed.
        methodChannel.setMethodCallHandler(this);
        context.registerReceiver(adapterStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Must run before context is nulled below.
        context.unregisterReceiver(adapterStateReceiver);
        methodChannel.setMethodCallHandler(null);
        adapterStateChannel.setStreamHandler(null);
        restoreStateChannel.setStreamHandler(null);
        otaChannel.setStreamHandler(null);
        delegates.clear();
        methodChannel = null;
        adapterStateChannel = null;
        restoreStateChannel = null;
        otaChannel = null;
        context = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        for (CallDelegate delegate : delegates) {
            if (delegate.canHandle(call)) {
                delegate.onMethodCall(call, result);
                return;
            }
        }
        // Reached when no delegate lists the call's method name.
        result.notImplemented();
    }
}
