// Stand-in for the Flutter engine's io.flutter.embedding.android.FlutterActivity: it creates a
// FlutterEngine (no Dart code runs) and hands it to configureFlutterEngine. Back at Flutter's root
// route goes to popSystemNavigator, as Flutter's SystemNavigator.pop does.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    }

    @Nullable
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** Returning false lets the activity finish. */
    public boolean popSystemNavigator() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!popSystemNavigator()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        flutterEngine.destroy();
        super.onDestroy();
    }
}
