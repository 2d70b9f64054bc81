package app.startup;

/**
 * 由{@link AppStartup#create()}查找的{@link AppStartup.StartupFactory}服务接口.<br/>
 */
public interface StartupService extends AppStartup.StartupFactory {
}
