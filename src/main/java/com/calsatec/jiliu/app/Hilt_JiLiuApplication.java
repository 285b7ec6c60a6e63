/*
 * Creates the application-wide dependency component on first request and injects the application's
 * own fields at the start of onCreate. The component manager holds a supplier that builds the
 * component with this application as its context module, and generatedComponent returns that
 * component for the injection call.
 */
package com.calsatec.jiliu.app;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base class that Hilt's Gradle plugin would generate for {@link JiLiuApplication}: it owns the
 * singleton component and injects the application's fields in onCreate.
 */
public abstract class Hilt_JiLiuApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerJiLiuApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_JiLiuApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Fields are injected before super.onCreate, so they are already set when a subclass's
    // onCreate continues after its super call.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    // Later calls see the flag and do nothing, so injection happens once.
    if (!injected) {
      injected = true;
      ((JiLiuApplication_GeneratedInjector) generatedComponent()).injectJiLiuApplication(UnsafeCasts.<JiLiuApplication>unsafeCast(this));
    }
  }
}
