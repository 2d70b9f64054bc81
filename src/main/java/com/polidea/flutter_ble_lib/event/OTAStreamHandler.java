/*
 * Turns OTA callbacks into single-key JSON strings sent over a Flutter event channel. onListen
 * stores the sink and onCancel clears it; each of the four emitters returns at once while no sink
 * is set, otherwise builds a JSONObject whose one key names the event type and sends its string
 * form. All methods are synchronized on the instance, so a cancel cannot clear the sink between an
 * emitter's check and its send.
 */
package com.polidea.flutter_ble_lib.event;

import android.util.Log;

import com.renlaro.gene.bes.sdk.utils.OTAStatus;
import com.polidea.flutter_ble_lib.converter.BleErrorJsonConverter;

import io.flutter.plugin.common.EventChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class OTAStreamHandler implements EventChannel.StreamHandler {

    private EventChannel.EventSink eventSink;
    private BleErrorJsonConverter bleErrorJsonConverter =
            new BleErrorJsonConverter();

    @Override
    synchronized public void onListen(final Object arguments, final EventChannel.EventSink events) {
        eventSink = events;
    }

    @Override
    synchronized public void onCancel(final Object arguments) {
        eventSink = null;
    }

    synchronized public void onError(int errorCode) {
        if (eventSink == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // For example errorCode 16 gives the string {"OTAErrorMessageEvent":16}; the other
            // emitters differ only in the key and value.
            jsonObject.putOpt("OTAErrorMessageEvent", errorCode);
            Log.e("BleOtaTag", "onError: " + jsonObject.toString());
            eventSink.success(jsonObject.toString());
        } catch (JSONException e) {
            // On a JSON failure the event is dropped and only the stack trace is printed.
            e.printStackTrace();
        }
    }

    synchronized public void onStateChangedMessage(int state, String message) {
        if (eventSink == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("OTAStatusChangeEvent", state);
            Log.e("BleOtaTag", "onStateChangedMessage: " + jsonObject.toString());
            eventSink.success(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    synchronized public void onOTAProgressChanged(int progress) {
        if (eventSink == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("OTAProgressEvent", progress);
            Log.e("BleOtaTag", "onOTAProgressChanged: " + jsonObject.toString());
            eventSink.success(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    synchronized public void onOTAStatusChanged(OTAStatus newStatus) {
        if (eventSink == null) {
            return ;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("OTAStatusEvent", newStatus.getValue());

            Log.e("BleOtaTag", "onOTAStatusChanged: " + jsonObject.toString());
            eventSink.success(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
