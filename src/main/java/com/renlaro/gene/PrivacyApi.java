/*
 * Provides a "privacy" module. Its agreed call acknowledges Dart, then starts app startup
 * initialization in the main process once the agreement flag is stored. isAgreedPrivacy lets other
 * native code gate on that same flag.
 */
package com.renlaro.gene;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.Utils;

import app.startup.AppStartup;

@Keep
public class PrivacyApi implements IHybridPlugin {
    @Keep
    public void agreed(Object args, IHybridResult<String> result)
    {
        // Success is sent first, so Dart does not wait on initialization.
        result.success(null);
        if (isAgreedPrivacy() && ProcessUtils.isMainProcess()){
            AppStartup.create().initialize(Utils.getApp());
        }
    }

    @Override
    public String getModuleName() {
        return "privacy";
    }
    public static boolean isAgreedPrivacy()
    {
        // Flutter's shared_preferences plugin stores values in this file with a "flutter." prefix,
        // so this reads the bool Dart saved as "agreed_privacy". It is false when the value is
        // absent.
        SharedPreferences sharedPreferences = Utils.getApp().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("flutter.agreed_privacy",false);
    }
}
