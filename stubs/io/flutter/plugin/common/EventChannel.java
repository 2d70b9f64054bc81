// Stand-in for the Flutter engine's io.flutter.plugin.common.EventChannel. The Dart side sends
// "listen" and "cancel" as method calls; each event goes to it as [event].
package io.flutter.plugin.common;

import androidx.annotation.Nullable;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public EventChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, StandardMethodCodec.INSTANCE);
    }

    public EventChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setStreamHandler(@Nullable StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new IncomingStreamRequestHandler(handler));
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);
    }

    private final class IncomingStreamRequestHandler implements BinaryMessenger.BinaryMessageHandler {
        private final StreamHandler handler;
        private volatile EventSink activeSink;

        IncomingStreamRequestHandler(StreamHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onMessage(String message, BinaryMessenger.BinaryReply reply) {
            MethodCall call = MethodChannel.decodeCall(message, codec);
            if ("listen".equals(call.method)) {
                if (activeSink != null) {
                    handler.onCancel(null);
                }
                activeSink = new Sink();
                handler.onListen(call.arguments, activeSink);
                reply.reply("[null]");
            } else if ("cancel".equals(call.method)) {
                if (activeSink == null) {
                    reply.reply(MethodChannel.errorEnvelope("error", "No active stream to cancel", null));
                    return;
                }
                activeSink = null;
                handler.onCancel(call.arguments);
                reply.reply("[null]");
            } else {
                reply.reply(null);
            }
        }

        /** A sink that was cancelled or replaced sends nothing more. */
        private final class Sink implements EventSink {
            @Override
            public void success(Object event) {
                if (activeSink == this) {
                    messenger.send(name, "[" + MethodCodec.encode(event) + "]", null);
                }
            }
        }
    }
}
