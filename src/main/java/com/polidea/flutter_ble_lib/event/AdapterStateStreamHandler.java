/*
 * Keeps the sink Flutter supplies on listen and pushes adapter state strings through it; states
 * sent after cancel and before the next listen are dropped.
 */
package com.polidea.flutter_ble_lib.event;

import io.flutter.plugin.common.EventChannel;

public class AdapterStateStreamHandler implements EventChannel.StreamHandler {
    private EventChannel.EventSink adapterStateSink;

    @Override
    public void onListen(final Object arguments, final EventChannel.EventSink events) {
        adapterStateSink = events;
    }

    @Override
    public void onCancel(final Object arguments) {
        adapterStateSink = null;
    }

    public void onNewAdapterState(String state) {
        // Reading the field once into a local means a cancel between the null check and the send
        // cannot make it null mid-call.
        EventChannel.EventSink adapterStateSink = this.adapterStateSink;
        if (adapterStateSink != null) {
            adapterStateSink.success(state);
        }
    }
}
