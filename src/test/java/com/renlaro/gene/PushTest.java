/*
 * Checks push handling in HHOFirebaseMessagingService and MainActivity. New FCM tokens are posted
 * to /la/push/token/save on LocalServer, and the outcome sets or clears
 * AppGoogleModule.hasFCMToken. A message with notification keys shows a notification whose tap
 * opens MainActivity with router and args extras, while a data-only message shows none. Router and
 * args extras on launch or on a new intent reach Flutter as hhoGeneOpenUrl calls.
 */
package com.renlaro.gene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    HHOFirebaseMessagingService service;

    @Before
    public void setUp() {
        LocalServer.start("http://127.0.0.1:18080/");
        LocalServer.clear();
        service = Robolectric.buildService(HHOFirebaseMessagingService.class).create().get();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    static List<LocalServer.Entry> tokens() {
        return MethodModulesTest.stored("/la/push/token/save", "");
    }

    @Test
    public void newTokenIsSavedAndFailureClearsFlag() throws Exception {
        service.onNewToken("tok1");
        service.onNewToken("tok2");
        MethodModulesTest.await(() -> tokens().size() == 2);
        // the two posts run on OkHttp's threads and may arrive in either order
        Set<String> got = new HashSet<>();
        for (LocalServer.Entry entry : tokens()) {
            got.add(new JSONObject(entry.bodyText()).getString("token"));
        }
        assertEquals(new HashSet<>(Arrays.asList("tok1", "tok2")), got);
        // Both posts carry the same device fields, so either one can be checked. "en" and "US"
        // come from Robolectric's default en-US locale.
        JSONObject body = new JSONObject(tokens().get(1).bodyText());
        assertEquals("fcm", body.getString("pushType"));
        assertFalse(body.getString("devId").isEmpty());
        assertEquals("en", body.getString("lang"));
        assertEquals("US", body.getString("country"));
        // The request is recorded before its response is handled, so the test waits before
        // checking the flag.
        Thread.sleep(200);
        assertTrue(AppGoogleModule.hasFCMToken);

        LocalServer.stop();
        // With the server down, the token post fails and the flag is cleared.
        service.onNewToken("tok3");
        MethodModulesTest.await(() -> !AppGoogleModule.hasFCMToken);
    }

    @Test
    public void notificationMessageIsShownDataOnlyIsNot() {
        Bundle data = new Bundle();
        data.putString("router", "/device");
        data.putString("args", "{\"id\":7}");
        // Only router and args are present, so no notification is shown.
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());

        // The gcm.n.* keys are the ones RemoteMessage reads as a notification payload; they turn
        // the same data into a notification message.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Hi");
        data.putString("gcm.n.body", "There");
        service.onMessageReceived(new RemoteMessage(data));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Hi", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("There", n.extras.getString(Notification.EXTRA_TEXT));
        // The tap intent carries the message's router and args, so opening the notification routes
        // inside the app.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("/device", tap.getStringExtra("router"));
        assertEquals("{\"id\":7}", tap.getStringExtra("args"));
    }

    /**
     * router is left out when null so a launch without a route can be tested; args is always set.
     */
    static Intent open(String router, String args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (router != null) {
            intent.putExtra("router", router);
        }
        return intent.putExtra("args", args);
    }

    /**
     * Fails unless the line is an hhoGeneOpenUrl call, then parses the call's argument JSON.
     */
    static JSONObject openUrl(String line) throws Exception {
        String prefix = "call com.flutter.hho.MethodChannel hhoGeneOpenUrl ";
        assertTrue(line, line.startsWith(prefix));
        return new JSONObject(line.substring(prefix.length()));
    }

    @Test
    public void openUrlExtrasReachFlutter() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, open("/device", "{\"id\":7}")).setup();
        DartExecutor dart = c.get().getFlutterEngine().getDartExecutor();
        JSONObject json = openUrl(dart.received.get(0));
        assertEquals("/device", json.getString("router"));
        assertEquals(7, json.getJSONObject("args").getInt("id"));

        c.newIntent(open("/home", "not json"));
        assertEquals("not json", openUrl(dart.received.get(1)).getString("args"));
        // Without a router nothing is sent, so received still holds two lines.
        c.newIntent(open(null, "{}"));
        assertEquals(2, dart.received.size());
        // back at Flutter's root moves the task back instead of finishing
        c.get().onBackPressed();
        assertFalse(c.get().isFinishing());
    }
}
