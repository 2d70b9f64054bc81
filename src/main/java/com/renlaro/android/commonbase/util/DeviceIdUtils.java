package com.renlaro.android.commonbase.util;

import com.blankj.utilcode.util.DeviceUtils;

public class DeviceIdUtils {

    /**
     * An id kept for this install (utilcode's unique device id, stored on first use).
     */
    public static String getDeviceId() {
        return DeviceUtils.getUniqueDeviceId();
    }
}
