package com.renlaro.gene;

import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.Utils;

import app.startup.AppStartup;

public class HHOGeneApplication extends Hilt_HHOGeneApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // utilcode's own init provider is not in the manifest: its lifecycle tracking starts here.
        Utils.init(this);
        // Startup waits for privacy consent; without it PrivacyApi.agreed runs it later.
        if (PrivacyApi.isAgreedPrivacy() && ProcessUtils.isMainProcess()) {
            AppStartup.create().initialize(this);
        }
    }
}
