/*
 * Base for handlers that claim method-channel calls by exact name: canHandle checks the call's
 * method against the list given to the constructor, and the plugin then passes the call and its
 * result to the subclass's onMethodCall.
 */
package com.polidea.flutter_ble_lib.delegate;

import androidx.annotation.NonNull;

import java.util.List;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Handles the method-channel calls whose names it lists.
 */
public abstract class CallDelegate {
    private final List<String> supportedMethodNames;

    public CallDelegate(List<String> supportedMethodNames) {
        this.supportedMethodNames = supportedMethodNames;
    }

    public boolean canHandle(MethodCall call) {
        return supportedMethodNames.contains(call.method);
    }

    public abstract void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result);
}
