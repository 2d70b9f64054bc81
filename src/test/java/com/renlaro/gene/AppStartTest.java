/*
 * Starts MainActivity under Robolectric and checks the application class and the three plug-ins
 * registered on its Flutter engine. Acting as the Dart side through the engine's DartExecutor, it
 * calls an unknown module and the logger. It then reads the reply lines and the tail of the app
 * log file.
 */
package com.renlaro.gene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.polidea.flutter_ble_lib.FlutterBleLibPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsAndRoutesMethodCalls() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HHOGeneApplication);
        FlutterEngine engine = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine();
        assertTrue(engine.getPlugins().has(HHOMethodFlutterPlugin.class));
        assertTrue(engine.getPlugins().has(FlutterBleLibPlugin.class));
        assertTrue(engine.getPlugins().has(HHOAudioRouteFlutterPlugin.class));

        DartExecutor dart = engine.getDartExecutor();
        dart.invokeMethod("com.flutter.hho.MethodChannel", "nothing.log", "{\"content\":\"lost\"}");
        dart.invokeMethod("com.flutter.hho.MethodChannel", "logger.log", "{\"content\":\"hello\"}");
        assertEquals("error com.flutter.hho.MethodChannel nothing.log -1 method not found\n"
                + "reply com.flutter.hho.MethodChannel logger.log null", String.join("\n", dart.received));
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "appLog/app.log");
        assertTrue(new String(Files.readAllBytes(log.toPath())).endsWith(" I hello\n"));
    }
}
