/*
 * Forwards Bluetooth connection and adapter on/off changes to Flutter over an event channel that
 * uses the JSON codec. When Flutter starts listening, the sink is stored. Once the Bluetooth
 * permission is granted, one broadcast receiver is registered for ACL connect, ACL disconnect and
 * adapter state changes. Each matching broadcast becomes a JSON event on the UI thread: {"name":
 * "default"} when the adapter turns off, or the device name for classic devices, plus the MAC
 * address on connect for one name pattern. The stream handler and the receiver share the sink and
 * the isRegister flag; cancelling or detaching clears the sink and unregisters the receiver.
 */
package com.renlaro.gene;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;

import java.util.UUID;

import io.flutter.plugin.common.JSONMethodCodec;

import sls.SlsApi;

import org.json.JSONException;
import org.json.JSONObject;

import util.AppLog;

/**
 * 负责监听Android 手机设备的播放通道改变，Flutter与原生的通道是 event_channel
 *
 */
public class HHOAudioRouteFlutterPlugin implements FlutterPlugin {

  /**
   * Tracks whether stateReceiver is currently registered, so it is registered at most once and
   * unregistered only when it was registered.
   */
  private boolean isRegister = false;

  private static final UUID _UUID = UUID.fromString("66666666-6666-6666-6666-666666666666");

  /**
   * 监听蓝牙设备连接、断开以及蓝牙开关状态的变化
   */
  BroadcastReceiver stateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Broadcasts that arrive while no Flutter listener exists are dropped.
      if (stateSink == null) {
        return;
      }
      String action = intent.getAction();
      if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equalsIgnoreCase(action)
          || BluetoothDevice.ACTION_ACL_CONNECTED.equalsIgnoreCase(action)
          || BluetoothAdapter.ACTION_STATE_CHANGED.equalsIgnoreCase(action)) {

        // On API 31 (Android 12) and up, reading device details needs the BLUETOOTH_CONNECT
        // runtime permission; without it every event is dropped silently.
        if (Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(Utils.getApp(),
            Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
          return;
        }
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equalsIgnoreCase(action)) {
          // The default of 0 matches neither checked state, so a broadcast without the extra
          // produces no event.
          int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
          // Only off and turning-off produce an event, with name "default"; turning on and on send
          // nothing.
          if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) {
            // Sink calls are posted to the UI thread because a Flutter EventSink must be used on
            // the platform main thread.
            ThreadUtils.runOnUiThread(() -> {
              JSONObject jsonObject = new JSONObject();
              try {
                jsonObject.put("name", "default");
              } catch (JSONException e) {
                e.printStackTrace();
              }
              stateSink.success(jsonObject);
            });
          }
        } else {
          BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
          String name = device.getName();
          AppLog.debug("onReceive: " + action + "  " + name + "  " + device.getAddress());
          // Every connect and disconnect is logged as an analytics event before the filter below,
          // including devices that are never forwarded.
          SlsApi.getInstance()
              .logEvent("android_bluetooth_connect_change", name, device.getAddress(), action, device.getType() + "",
                  null);
          // Devices with no name, and any type other than classic, are filtered out; for example,
          // a headset that reports DEVICE_TYPE_DUAL sends no event.
          if (!TextUtils.isEmpty(name) && device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
            AppLog.debug("onReceive: " + name + "  " + device.getAddress() + "  " + device.getType());
            ThreadUtils.runOnUiThread(() -> {
              JSONObject jsonObject = new JSONObject();
              try {
                // The comparison ignores case; the MAC is added only for matching names and only
                // on connect, so a disconnect sends the name alone.
                if (name.toLowerCase().contains("GPods".toLowerCase())) {
                  if (BluetoothDevice.ACTION_ACL_CONNECTED.equalsIgnoreCase(action)) {
                    jsonObject.put("mac", device.getAddress());
                  }

                }
                jsonObject.put("name", name);
              } catch (JSONException e) {
                e.printStackTrace();
              }
              stateSink.success(jsonObject);
            });
          }
        }
      }
    }
  };

  private EventChannel stateChannel;

  private EventChannel.EventSink stateSink;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
    // The JSON codec carries the JSONObject events as JSON to the Flutter listener of this channel
    // name.
    stateChannel = new EventChannel(binding.getBinaryMessenger(),
        "HHOAudioRouteChangeStreamHandler",
        JSONMethodCodec.INSTANCE);
    stateChannel.setStreamHandler(new EventChannel.StreamHandler() {

      @Override
      public void onCancel(Object arguments) {
        AppLog.debug("onCancel: " + arguments);
        // Clearing the sink first makes any broadcast still in flight return early.
        stateSink = null;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that exception is swallowed.
        try {
          if (isRegister) {
            Utils.getApp().unregisterReceiver(stateReceiver);
          }
          isRegister = false;
        } catch (IllegalArgumentException e) {
          // 不用处理
        }
      }

      @Override
      public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        stateSink = eventSink;

        // Registration waits for the permission callback; on denial the sink stays set but no
        // receiver exists, so no events flow.
        PermissionUtils.permission(Manifest.permission.BLUETOOTH)
                .callback(new PermissionUtils.SimpleCallback() {
                  @Override
                  public void onDenied() {
                    AppLog.debug("onDenied: " + arguments);
                  }

                  @Override
                  public void onGranted() {
                    AppLog.debug("onListen:  " + isRegister);

                    // A second onListen while the receiver is registered only replaces the sink,
                    // and the existing receiver feeds the new sink.
                    if (isRegister) {
                        return;
                    }

                    isRegister = true;

                    /**
                     * 声明一个IntentFilter对象
                     */
                    IntentFilter intentFilter = new IntentFilter();

                    /**
                     * 添加自己需要过滤的广播
                     */
                    intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                    intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                    intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                    /**
                     * 注册BroadcastReceiver监听
                     */
                    Utils.getApp().registerReceiver(stateReceiver, intentFilter);
                  }
                })
                .request();

      }
    });

  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    AppLog.debug("onDetachedFromEngine: ");
    // Mirrors the cleanup in onCancel, so the receiver and sink do not outlive the engine binding.
    stateChannel.setStreamHandler(null);
    stateChannel = null;
    stateSink = null;
    try {
      if (isRegister) {
        Utils.getApp().unregisterReceiver(stateReceiver);
      }
      isRegister = false;
    } catch (IllegalArgumentException e) {
      // 不用处理
    }

  }
}
