/*
 * Handles FCM callbacks: it shows a system notification for messages that carry a notification
 * payload, and it reports refreshed tokens to the backend. A received message is logged for
 * analytics and then posted under a fixed ID. Tapping it opens MainActivity with the message's
 * "router" and "args" data when both are present. A new token is logged and sent with the device
 * ID, country, language and push type. AppGoogleModule.hasFCMToken is set to true at once and set
 * to false if the upload fails.
 */
package com.renlaro.gene;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.LanguageUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renlaro.android.commonbase.util.DeviceIdUtils;
import com.renlaro.hho.gene.R;

import java.util.Map;

import network.NetworkImpl;

import sls.SlsApi;

import util.AppLog;

/**
 * 负责监听区分收到远程推送消息
 */
public class HHOFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Every notification uses this one ID, so a new message replaces the one already shown instead
     * of stacking.
     */
    private static final int NOTIFY_ID = 10;

    @Override
    public void onDeletedMessages() {
        AppLog.info("[Notification] onDeletedMessages:");
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        final Map<String, String> data = message.getData();
        RemoteMessage.Notification notification = message.getNotification();
        AppLog.info("[Notification] message:" + data);
        // Data-only messages, which have no notification block, are logged above and then ignored;
        // nothing is shown.
        if (notification == null) {
            return;
        }
        SlsApi.getInstance()
                .logEvent("fcm_on_message_received", notification.getTitle(), notification.getBody(), notification.getClickAction(),
                        null,
                        null);
        NotificationUtils.notify(NOTIFY_ID, builder -> {
            Intent clickIntent = new Intent(Utils.getApp(), MainActivity.class);
            // Both keys are required; if only "router" is present, neither extra is added and the
            // tap just opens the activity.
            if (!data.isEmpty() && data.containsKey("router") && data.containsKey("args")) {
                clickIntent.putExtra("router", data.get("router"));
                clickIntent.putExtra("args", data.get("args"));
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
            // extras with the latest message's; FLAG_IMMUTABLE is required on Android 12 and
            // later.
            PendingIntent clickPendingIntent = PendingIntent.getActivity(Utils.getApp(),
                    0,
                    clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentTitle(notification.getTitle())
                    .setContentText(notification.getBody())
                    .setSmallIcon(R.drawable.app_logo)
                    .setLargeIcon(
                            BitmapFactory.decodeResource(Utils.getApp().getResources(), R.drawable.app_logo))
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setAutoCancel(true)
                    .setContentIntent(clickPendingIntent);
        });

    }

    @Override
    public void onNewToken(@NonNull String token) {
        AppLog.info("[Notification] onNewToken:" + token);
        SlsApi.getInstance()
                .logEvent("fcm_refresh_token", token,
                        null, null, null, null);
        // Set before the request completes, so the flag already reads true while the upload is in
        // flight.
        AppGoogleModule.hasFCMToken = true;
        TokenRequest request = new TokenRequest();
        request.country = LanguageUtils.getSystemLanguage().getCountry();
        request.devId = DeviceIdUtils.getDeviceId();
        request.pushType = "fcm";
        request.token = token;
        request.lang = LanguageUtils.getSystemLanguage().getLanguage();
        NetworkImpl.getInstance()
                .create(PushTokenApi.class)
                .refreshFcmToken(request)
                .subscribe(() -> {
                    AppGoogleModule.hasFCMToken = true;
                }, e -> {
                    AppGoogleModule.hasFCMToken = false;
                });
    }
}
