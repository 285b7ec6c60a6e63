package com.calsatec.jiliu.features.outputs;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * The binding and the key entry must both name OutputsViewModel.class, or the map and its key set
 * will not agree.
 */
public final class OutputsViewModel_HiltModules {
  private OutputsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(OutputsViewModel.class)
    public abstract ViewModel binds(OutputsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Only the key is used; the value is a constant true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(OutputsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
