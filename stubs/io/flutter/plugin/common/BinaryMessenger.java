// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger (the engine is not
// served by any registry). Messages travel as JSON text instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a message from the platform to the Dart side; the reply may be null. */
    void send(String channel, String message, BinaryReply callback);

    /** A null handler removes the channel's handler. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(String message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(String reply);
    }
}
