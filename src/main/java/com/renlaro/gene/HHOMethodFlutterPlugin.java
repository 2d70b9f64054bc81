/*
 * Routes Flutter method calls to registered IHybridPlugin modules by reflection. A call named
 * "module.method" is split at the last dot. The part before the dot picks a plugin registered
 * through addPlugin by its module name; the part after names a public method that takes (Object,
 * IHybridResult). Methods that are found are cached per plugin class in a static map shared by all
 * instances. JSONObject results go through FlutterResponse.handle, other results go straight to
 * result.success, and errors and lookup failures go through FlutterResponse.fail. The invokeMethod
 * overloads call into Flutter and do nothing while detached.
 */
package com.renlaro.gene;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class HHOMethodFlutterPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

    /**
     * Keyed by class, so plugin instances of one class share lookups; only methods that are found
     * are stored, so an unknown name is looked up again on every call.
     */
    private static final Map<Class<?>, Map<String, Method>> sMethodCache = new ConcurrentHashMap<>();

    private MethodChannel mChannel;
    /**
     * One plugin per module name; adding another plugin with the same name replaces the earlier
     * one.
     */
    private final ConcurrentHashMap<String, IHybridPlugin> mJsApiMap = new ConcurrentHashMap<>();

    public HHOMethodFlutterPlugin addPlugin(@NonNull IHybridPlugin plugin) {
        mJsApiMap.put(plugin.getModuleName(), plugin);
        return this;
    }

    public void invokeMethod(String method, Object arguments) {
        // Reads the field once, so a detach between the null check and the call cannot pass a null
        // channel.
        MethodChannel channel = mChannel;
        if (channel != null) {
            channel.invokeMethod(method, arguments);
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        mChannel = new MethodChannel(binding.getBinaryMessenger(), "com.flutter.hho.MethodChannel",
                JSONMethodCodec.INSTANCE);
        mChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        mChannel.setMethodCallHandler(null);
        mChannel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String fullMethod = call.method;
        if (TextUtils.isEmpty(fullMethod)) {
            FlutterResponse.fail(result);
            return;
        }
        // Splitting at the last dot lets module names contain dots: "a.b.c" gives module "a.b" and
        // method "c".
        int lastIndexOfPoint = fullMethod.lastIndexOf(".");
        if (lastIndexOfPoint < 0) {
            FlutterResponse.fail(result);
            return;
        }
        String moduleName = fullMethod.substring(0, lastIndexOfPoint);
        String methodName = fullMethod.substring(lastIndexOfPoint + 1);
        IHybridPlugin plugin = mJsApiMap.get(moduleName);
        if (plugin == null) {
            FlutterResponse.fail(result);
            return;
        } else {
            Map<String, Method> methods = sMethodCache.get(plugin.getClass());
            if (methods == null) {
                methods = new ConcurrentHashMap<>();
                sMethodCache.put(plugin.getClass(), methods);
            }
            Method method = null;
            if (methods.containsKey(methodName)) {
                method = methods.get(methodName);
            } else {
                try {
                    // getMethod finds only public methods, including inherited ones, with exactly
                    // this parameter list; a method whose first parameter is a narrower type such
                    // as JSONObject is not matched.
                    method = plugin.getClass()
                            .getMethod(methodName, Object.class, IHybridPlugin.IHybridResult.class);
                } catch (NoSuchMethodException e) {
                    //do nothing eat the exception
                }
                if (method != null) {
                    methods.put(methodName, method);
                }
            }
            if (method == null) {
                FlutterResponse.fail(result);
                return;
            }
            try {
                method.invoke(plugin, call.arguments, new IHybridPlugin.IHybridResult<Object>() {
                    @Override
                    public void success(@Nullable Object data) {
                        // JSONObject data is wrapped by FlutterResponse.handle; anything else,
                        // including null, is passed through as-is.
                        if (data instanceof JSONObject) {
                            FlutterResponse.handle(result, (JSONObject) data);
                        } else {
                            result.success(data);
                        }
                    }

                    @Override
                    public void error(@NonNull String errorCode, @Nullable String errorMessage,
                                      @Nullable Object errorDetail) {
                        FlutterResponse.fail(result, errorCode, errorMessage);
                    }
                });
            } catch (Exception e) {
                // Reflection errors and exceptions thrown synchronously by the plugin method are
                // reported as code "500"; failures reported later go through error().
                FlutterResponse.fail(result, "500", "InnerError");
            }
        }
    }

    public void invokeMethod(String method, Object arguments, MethodChannel.Result result) {
        MethodChannel channel = mChannel;
        if (channel != null) {
            channel.invokeMethod(method, arguments, result);
        }
    }
}
