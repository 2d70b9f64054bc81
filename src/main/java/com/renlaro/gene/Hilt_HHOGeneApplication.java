/*
 * Application base class that lazily builds the singleton dependency component and injects the
 * application before any onCreate work. The component manager calls the supplier, which builds the
 * component with this application as its context module. generatedComponent() delegates to that
 * manager, and onCreate triggers the one-time injection.
 */
package com.renlaro.gene;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_HHOGeneApplication extends Application implements GeneratedComponentManager {
  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerHHOGeneApplication_HiltComponents_SingletonC.builder()
              .applicationContextModule(new ApplicationContextModule(Hilt_HHOGeneApplication.this))
              .build();
        }
      });

  public Hilt_HHOGeneApplication() {
  }

  @Override
  public final Object generatedComponent() {
    return componentManagerImpl().generatedComponent();
  }

  public GeneratedComponentManager componentManager() {
    return componentManagerImpl();
  }
  private boolean injected = false;
  public void hiltInternalInject() {
    // The flag keeps injection from running twice if this method is called more than once.
    if (!injected) {
      injected = true;
      ((HHOGeneApplication_GeneratedInjector) generatedComponent()).injectHHOGeneApplication(UnsafeCasts.<HHOGeneApplication>unsafeCast(this));
    }
  }
  @CallSuper
  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so injected fields are set before subclass code that
    // runs after its super call.
    hiltInternalInject();
    super.onCreate();
  }

  public final ApplicationComponentManager componentManagerImpl() {
    return componentManager;
  }
}
