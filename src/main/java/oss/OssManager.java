package oss;

import com.blankj.utilcode.util.Utils;

import service.ServiceLocator;

/**
 * Gives the application's one {@link Oss}.
 */
public class OssManager {
    private OssManager() {
    }

    public static Oss getInstance() {
        return ServiceLocator.getService(Utils.getApp(), OssEntryPoint.class).getOss();
    }
}
