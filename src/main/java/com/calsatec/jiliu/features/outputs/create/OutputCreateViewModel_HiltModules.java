package com.calsatec.jiliu.features.outputs.create;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OutputCreateViewModel_HiltModules {
  private OutputCreateViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {

    private KeyModule() {}

    /**
     * Puts OutputCreateViewModel into a class-keyed map with a true marker. The key is kept as a
     * class name.
     */
    @Provides
    @IntoMap
    @LazyClassKey(OutputCreateViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {

    private BindsModule() {}

    /**
     * Adds the view model to the ViewModel map under the same class key that KeyModule uses.
     */
    @Binds
    @IntoMap
    @LazyClassKey(OutputCreateViewModel.class)
    public abstract ViewModel binds(OutputCreateViewModel vm);
  }
}
