/*
 * Builds the application-scoped object graph: build() requires an ApplicationContextModule and
 * returns a SingletonCImpl whose getters hand out lazily created singletons. Each provider is a
 * SwitchingProvider with a numeric id, wrapped in DoubleCheck, so the first get() constructs the
 * object through the matching switch case and later calls return that same instance. Dependencies
 * resolve through the sibling providers: NetworkImpl takes the NetworkEnv singleton, SlsApi takes
 * the SlsConfig one, and AppStartupImpl takes the initializer set, which holds one
 * RemainTimeInitializer.
 */
package com.renlaro.gene;

import app.startup.AppStartup;
import app.startup.Initializer;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import java.util.Collections;
import java.util.Set;
import javax.inject.Provider;
import network.NetworkEnv;
import network.NetworkImpl;
import oss.Oss;
import sls.SlsApi;
import sls.SlsConfig;
import startup.AppStartupImpl;
import startup.RemainTimeInitializer;

/**
 * The singleton component as Dagger generates it. Only the application scope is built: nothing in
 * the app is injected into activities, fragments, views or services, so their builders throw.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerHHOGeneApplication_HiltComponents_SingletonC {
  private DaggerHHOGeneApplication_HiltComponents_SingletonC() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // A null module throws NullPointerException here rather than at build time.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public HHOGeneApplication_HiltComponents.SingletonC build() {
      // Throws if applicationContextModule was never set.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  private static final class SingletonCImpl extends HHOGeneApplication_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    /**
     * Handed to each SwitchingProvider so it can reach the sibling provider fields and the context
     * module.
     */
    private final SingletonCImpl singletonCImpl = this;

    private Provider<NetworkEnv> networkEnvProvider;

    private Provider<NetworkImpl> networkImplProvider;

    private Provider<Oss> ossProvider;

    private Provider<SlsConfig> slsConfigProvider;

    private Provider<SlsApi> slsApiProvider;

    private Provider<Set<Initializer>> setOfInitializerProvider;

    private Provider<AppStartup> appStartupProvider;

    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // The ids must match the switch cases in SwitchingProvider.get (0 is NetworkEnv and so on up
      // to 6 for AppStartup); all seven fields are assigned before any get() can run, so a case
      // may read any sibling regardless of the order here.
      this.networkEnvProvider = DoubleCheck.provider(new SwitchingProvider<NetworkEnv>(singletonCImpl, 0));
      this.networkImplProvider = DoubleCheck.provider(new SwitchingProvider<NetworkImpl>(singletonCImpl, 1));
      this.ossProvider = DoubleCheck.provider(new SwitchingProvider<Oss>(singletonCImpl, 2));
      this.slsConfigProvider = DoubleCheck.provider(new SwitchingProvider<SlsConfig>(singletonCImpl, 3));
      this.slsApiProvider = DoubleCheck.provider(new SwitchingProvider<SlsApi>(singletonCImpl, 4));
      this.setOfInitializerProvider = DoubleCheck.provider(new SwitchingProvider<Set<Initializer>>(singletonCImpl, 5));
      this.appStartupProvider = DoubleCheck.provider(new SwitchingProvider<AppStartup>(singletonCImpl, 6));
    }

    @Override
    public void injectHHOGeneApplication(HHOGeneApplication hHOGeneApplication) {
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // An empty set: nothing contributes this flag.
      return Collections.<Boolean>emptySet();
    }

    @Override
    public NetworkEnv getNetworkEnv() {
      // The first call constructs the NetworkEnv, and later calls return the same object.
      return networkEnvProvider.get();
    }

    @Override
    public NetworkImpl getNetworkImpl() {
      return networkImplProvider.get();
    }

    @Override
    public Oss getOss() {
      return ossProvider.get();
    }

    @Override
    public SlsApi getSlsApiImpl() {
      return slsApiProvider.get();
    }

    @Override
    public SlsConfig getSlsConfig() {
      return slsConfigProvider.get();
    }

    @Override
    public AppStartup getStartupImpl() {
      return appStartupProvider.get();
    }

    @Override
    public Set<Initializer> getStartupTasks() {
      return setOfInitializerProvider.get();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      throw new UnsupportedOperationException("no activity-retained component");
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      throw new UnsupportedOperationException("no service component");
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // The cast is unchecked, so pairing an id with the wrong type would surface as a
        // ClassCastException at the caller.
        switch (id) {
          case 0: // network.NetworkEnv
          // The context comes from the module, as it does for Oss and SlsConfig.
          return (T) new NetworkEnv(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 1: // network.NetworkImpl
          // Goes through networkEnvProvider so that NetworkImpl shares the singleton NetworkEnv
          // instead of getting a new one.
          return (T) new NetworkImpl(singletonCImpl.networkEnvProvider.get());

          case 2: // oss.Oss
          return (T) new Oss(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 3: // sls.SlsConfig
          return (T) new SlsConfig(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 4: // sls.SlsApi
          return (T) new SlsApi(singletonCImpl.slsConfigProvider.get());

          case 5: // java.util.Set<app.startup.Initializer>
          // Builds a new set on each call, but DoubleCheck calls this case only once.
          return (T) Collections.<Initializer>singleton(new RemainTimeInitializer());

          case 6: // app.startup.AppStartup
          // Receives the same set instance that getStartupTasks returns.
          return (T) new AppStartupImpl(singletonCImpl.setOfInitializerProvider.get());

          // An unknown id, such as 7, throws AssertionError.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
