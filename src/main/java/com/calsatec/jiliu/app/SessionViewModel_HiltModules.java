package com.calsatec.jiliu.app;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SessionViewModel_HiltModules {
  private SessionViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds SessionViewModel to the ViewModel map under a key that is its class name.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SessionViewModel.class)
    public abstract ViewModel binds(SessionViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * A boolean entry under the same class key. Its value is always true, and only its presence
     * matters.
     */
    @Provides
    @IntoMap
    @LazyClassKey(SessionViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
