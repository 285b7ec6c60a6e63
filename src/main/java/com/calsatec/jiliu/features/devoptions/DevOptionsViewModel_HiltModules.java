package com.calsatec.jiliu.features.devoptions;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DevOptionsViewModel_HiltModules {
  private DevOptionsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Registers DevOptionsViewModel in the ViewModel map under its class, so lookups by class
     * create it.
     */
    @Binds
    @IntoMap
    @LazyClassKey(DevOptionsViewModel.class)
    public abstract ViewModel binds(DevOptionsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Always true; the entry only marks the class as a present key.
     */
    @Provides
    @IntoMap
    @LazyClassKey(DevOptionsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
