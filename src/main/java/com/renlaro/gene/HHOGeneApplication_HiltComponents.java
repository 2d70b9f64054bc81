/*
 * Declares the Hilt component hierarchy for the application as abstract classes, most with a
 * nested Builder. SingletonC is the root and exposes app-wide objects such as network, OSS,
 * logging and startup. From it, retainedComponentBuilder leads to ActivityRetainedC and then to
 * ActivityC, which builds FragmentC, ViewC and ViewModelC; FragmentC builds ViewWithFragmentC.
 * serviceComponentBuilder leads to ServiceC. Each BuilderModule interface binds a nested Builder
 * to the Hilt builder type that parent components ask for.
 */
package com.renlaro.gene;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

import java.util.Map;
import java.util.Set;

import log.LogEntryPoint;

import network.NetworkEnv;
import network.NetworkImpl;
import network.RetrofitEntryPoint;

import noauth.RetrofitNotAuthEntryPoint;

import oss.Oss;
import oss.OssEntryPoint;

import sls.SlsApi;
import sls.SlsConfig;
import sls.SlsEntryPoint;

import app.startup.AppStartup;
import startup.StartupEntryPoint;

import webview.WebViewWrapperEntryPoint;

public final class HHOGeneApplication_HiltComponents {
  /**
   * The private constructor means the class only groups nested types and is never instantiated.
   */
  private HHOGeneApplication_HiltComponents() {
  }

  /**
   * Component for views inside fragments; FragmentC reaches it, and its builder needs the View
   * before build().
   */
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    public interface Builder extends ViewWithFragmentComponentBuilder {
      @Override
      ViewWithFragmentComponent build();

      @Override
      ViewWithFragmentComponentBuilder view(View view);
    }
  }

  public abstract static class FragmentC implements FragmentComponent, GeneratedComponent {
    /**
     * Supplies the factory that Hilt view-model creation uses for fragments.
     */
    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    public abstract ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder();

    public interface Builder extends FragmentComponentBuilder {
      @Override
      FragmentComponent build();

      @Override
      FragmentComponentBuilder fragment(Fragment fragment);
    }
  }

  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    public interface Builder extends ViewComponentBuilder {
      @Override
      ViewComponent build();

      @Override
      ViewComponentBuilder view(View view);
    }
  }

  public abstract static class ViewModelC implements ViewModelComponent, GeneratedComponent {
    /**
     * Raw Map of view-model entries that this component provides.
     */
    public abstract Map getHiltViewModelMap();

    public interface Builder extends ViewModelComponentBuilder {
      @Override
      ViewModelComponent build();

      /**
       * Each view-model component is built around the SavedStateHandle of the view model being
       * created.
       */
      @Override
      ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle);
    }
  }

  public abstract static class ActivityC implements ActivityComponent, GeneratedComponent {
    public abstract FragmentComponentBuilder fragmentComponentBuilder();

    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    public abstract ViewModelComponentBuilder getViewModelComponentBuilder();

    /**
     * Raw Set of view-model keys that this activity component exposes.
     */
    public abstract Set getViewModelKeys();

    public abstract ViewComponentBuilder viewComponentBuilder();

    public interface Builder extends ActivityComponentBuilder {
      /**
       * The Activity must be passed to the builder before build() is called.
       */
      @Override
      ActivityComponentBuilder activity(Activity activity);

      @Override
      ActivityComponent build();
    }
  }

  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, GeneratedComponent {
    public abstract ActivityComponentBuilder activityComponentBuilder();

    /**
     * Exposes the lifecycle of the retained scope, which survives activity configuration changes.
     */
    public abstract ActivityRetainedLifecycle getActivityRetainedLifecycle();

    public interface Builder extends ActivityRetainedComponentBuilder {
      @Override
      ActivityRetainedComponent build();
    }
  }

  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    public interface Builder extends ServiceComponentBuilder {
      @Override
      ServiceComponent build();

      @Override
      ServiceComponentBuilder service(Service service);
    }
  }

  /**
   * The root component; besides the entry points, it implements the application injector that
   * Hilt_HHOGeneApplication reaches through generatedComponent().
   */
  public abstract static class SingletonC implements RetrofitEntryPoint,
      RetrofitNotAuthEntryPoint,
      StartupEntryPoint,
      LogEntryPoint,
      OssEntryPoint,
      SlsEntryPoint,
      WebViewWrapperEntryPoint,
      HHOGeneApplication_GeneratedInjector,
      GeneratedComponent {
    public abstract Set getDisableFragmentGetContextFix();

    /**
     * These getters implement the entry-point interfaces, so code that holds the singleton
     * component can fetch each shared object directly.
     */
    @Override
    public abstract NetworkEnv getNetworkEnv();

    @Override
    public abstract NetworkImpl getNetworkImpl();

    @Override
    public abstract Oss getOss();

    @Override
    public abstract SlsApi getSlsApiImpl();

    @Override
    public abstract SlsConfig getSlsConfig();

    @Override
    public abstract AppStartup getStartupImpl();

    /**
     * Raw Set of the startup tasks gathered in the singleton scope.
     */
    @Override
    public abstract Set getStartupTasks();

    /**
     * Child builders: retained components (and through them activity components) and service
     * components are created from here.
     */
    public abstract ActivityRetainedComponentBuilder retainedComponentBuilder();

    public abstract ServiceComponentBuilder serviceComponentBuilder();
  }

  /**
   * Each module binds a concrete nested Builder to the generic builder type, so a parent that asks
   * for the generic builder gets this component's builder.
   */
  public interface ViewWithFragmentCBuilderModule {
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  public interface FragmentCBuilderModule {
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  public interface ViewCBuilderModule {
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  public interface ViewModelCBuilderModule {
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  public interface ActivityCBuilderModule {
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  public interface ActivityRetainedCBuilderModule {
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  public interface ServiceCBuilderModule {
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
