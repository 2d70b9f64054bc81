// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine): no Dart VM runs;
// its DartExecutor lets a caller act as the Dart side.
package io.flutter.embedding.engine;

import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins;

    public FlutterEngine(@NonNull Context context) {
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor));
    }

    @NonNull
    public PluginRegistry getPlugins() {
        return plugins;
    }

    @NonNull
    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /** Detaches every plug-in. */
    public void destroy() {
        plugins.removeAll();
    }
}
