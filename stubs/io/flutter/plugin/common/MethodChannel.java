// Stand-in for the Flutter engine's io.flutter.plugin.common.MethodChannel. A call arrives as
// {"method": name, "args": arguments}; a reply is [result] or [code, message, details], and a null
// reply means not implemented.
package io.flutter.plugin.common;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, StandardMethodCodec.INSTANCE);
    }

    public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void invokeMethod(@NonNull String method, @Nullable Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(@NonNull String method, @Nullable Object arguments, @Nullable Result callback) {
        messenger.send(name, envelope(method, arguments), callback == null ? null : reply -> {
            try {
                if (reply == null) {
                    callback.notImplemented();
                    return;
                }
                JSONArray array = new JSONArray(reply);
                if (array.length() == 1) {
                    callback.success(codec.decode(array.get(0)));
                } else {
                    callback.error(array.getString(0), array.optString(1, null), codec.decode(array.get(2)));
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(reply, e);
            }
        });
    }

    public void setMethodCallHandler(@Nullable MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = decodeCall(message, codec);
            Result result = new Result() {
                @Override
                public void success(@Nullable Object result) {
                    reply.reply("[" + MethodCodec.encode(result) + "]");
                }

                @Override
                public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                    reply.reply(errorEnvelope(errorCode, errorMessage, errorDetails));
                }

                @Override
                public void notImplemented() {
                    reply.reply(null);
                }
            };
            // As the engine does, a handler that throws answers with an "error" reply.
            try {
                handler.onMethodCall(call, result);
            } catch (RuntimeException e) {
                Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                result.error("error", e.getMessage(), null);
            }
        });
    }

    static String envelope(String method, Object arguments) {
        return "{\"method\":" + JSONObject.quote(method) + ",\"args\":" + MethodCodec.encode(arguments) + "}";
    }

    static String errorEnvelope(String code, String message, Object details) {
        return "[" + MethodCodec.encode(code) + "," + MethodCodec.encode(message) + "," + MethodCodec.encode(details) + "]";
    }

    static MethodCall decodeCall(String message, MethodCodec codec) {
        try {
            JSONObject call = new JSONObject(message);
            return new MethodCall(call.getString("method"), codec.decode(call.opt("args")));
        } catch (JSONException e) {
            throw new IllegalArgumentException(message, e);
        }
    }

    public interface MethodCallHandler {
        void onMethodCall(@NonNull MethodCall call, @NonNull Result result);
    }

    public interface Result {
        void success(@Nullable Object result);

        void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails);

        void notImplemented();
    }
}
