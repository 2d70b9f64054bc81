package com.renlaro.gene;

/**
 * Google (FCM) state of the app.
 */
public class AppGoogleModule {
    /**
     * Whether the backend holds this device's FCM token. Written from the request's callback
     * thread.
     */
    public static volatile boolean hasFCMToken = false;
}
