package com.calsatec.jiliu.features.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Registers CacheSettingsViewModel in the view model maps under a lazy class key. The holder class
 * cannot be instantiated.
 */
public final class CacheSettingsViewModel_HiltModules {
  private CacheSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CacheSettingsViewModel.class)
    public static boolean provide() {
      // Only a marker value; the presence of the key is what matters.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CacheSettingsViewModel.class)
    public abstract ViewModel binds(CacheSettingsViewModel vm);
  }
}
