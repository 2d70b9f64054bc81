/*
 * Defines the abstract startup hook. create() asks ServiceLocator for the StartupService bound to
 * the current app and returns the AppStartup it supplies. That instance's initialize then receives
 * the Application.
 */
package app.startup;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import service.ServiceLocator;

/**
 * 应用启动初始化的抽象入口，实例由{@link StartupFactory}提供.<br/>
 */
public abstract class AppStartup {
    /**
     * 初始化方法.
     *
     * @param application Application
     */
    public abstract void initialize(Application application);

    public static AppStartup create() {
        return ServiceLocator.getService(Utils.getApp(), StartupService.class).getStartupImpl();//查找StartupService实现并取得其AppStartup实例；
    }

    /**
     * 提供AppStartup实现.
     */
    public interface StartupFactory {
        AppStartup getStartupImpl();
    }
}
