package com.renlaro.gene;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

/**
 * Answers a Flutter method call: handle replies the data, fail replies an error.
 */
public class FlutterResponse {

    /**
     * Code of a call that could not be routed to a module method.
     */
    public static final String CODE_FAIL = "-1";

    public static void handle(@NonNull MethodChannel.Result result, @Nullable JSONObject data) {
        result.success(data);
    }

    public static void fail(@NonNull MethodChannel.Result result) {
        fail(result, CODE_FAIL, "method not found");
    }

    public static void fail(@NonNull MethodChannel.Result result, String code, String message) {
        result.error(code, message, null);
    }
}
