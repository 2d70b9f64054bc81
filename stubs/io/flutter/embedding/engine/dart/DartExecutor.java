// Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor, the engine's
// BinaryMessenger. No Dart code runs: a test or the start program acts as the Dart side through
// invokeMethod, listen and cancel, and reads what the Dart side was sent in `received`.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCodec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();

    /**
     * One line for each thing the Dart side received: "reply CHANNEL METHOD JSON",
     * "error CHANNEL METHOD CODE MESSAGE", "notImplemented CHANNEL METHOD", "event CHANNEL JSON" and
     * "call CHANNEL METHOD JSON".
     */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Platform to Dart: an event, or a method call that no Dart code answers. */
    @Override
    public void send(String channel, String message, BinaryReply callback) {
        try {
            if (message.startsWith("{")) {
                JSONObject call = new JSONObject(message);
                received.add("call " + channel + " " + call.getString("method") + " " + MethodCodec.encode(call.opt("args")));
                if (callback != null) {
                    callback.reply(null);
                }
            } else {
                received.add("event " + channel + " " + MethodCodec.encode(new JSONArray(message).get(0)));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(message, e);
        }
    }

    /** Dart to platform: calls method on channel with arguments given as JSON text (null for none). */
    public void invokeMethod(String channel, String method, String argumentsJson) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            received.add("notImplemented " + channel + " " + method);
            return;
        }
        String message = "{\"method\":" + JSONObject.quote(method) + ",\"args\":"
                + (argumentsJson == null ? "null" : argumentsJson) + "}";
        handler.onMessage(message, reply -> {
            try {
                if (reply == null) {
                    received.add("notImplemented " + channel + " " + method);
                    return;
                }
                JSONArray envelope = new JSONArray(reply);
                received.add(envelope.length() == 1 ? "reply " + channel + " " + method + " " + MethodCodec.encode(envelope.get(0))
                        : "error " + channel + " " + method + " " + envelope.get(0) + " " + envelope.opt(1));
            } catch (JSONException e) {
                throw new IllegalArgumentException(reply, e);
            }
        });
    }

    /** Starts listening on an event channel. */
    public void listen(String channel, String argumentsJson) {
        invokeMethod(channel, "listen", argumentsJson);
    }

    public void cancel(String channel) {
        invokeMethod(channel, "cancel", null);
    }
}
