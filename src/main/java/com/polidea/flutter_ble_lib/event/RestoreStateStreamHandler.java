/*
 * Keeps the sink Flutter supplies on listen and forwards a connected-peripheral count through it;
 * counts sent while no one listens are dropped.
 */
package com.polidea.flutter_ble_lib.event;

import io.flutter.plugin.common.EventChannel;

public class RestoreStateStreamHandler implements EventChannel.StreamHandler {
    private EventChannel.EventSink restoreStateSink;

    @Override
    public void onListen(final Object arguments, final EventChannel.EventSink events) {
        restoreStateSink = events;
    }

    @Override
    public void onCancel(final Object arguments) {
        restoreStateSink = null;
    }

    public void onRestoreEvent(Integer connectedPeripheralsCount) {
        // A single read into a local keeps a concurrent cancel from nulling the sink between check
        // and send.
        EventChannel.EventSink restoreStateSink = this.restoreStateSink;
        if (restoreStateSink != null) {
            restoreStateSink.success(connectedPeripheralsCount);
        }
    }
}
