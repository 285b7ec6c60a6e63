package com.calsatec.jiliu.features.wiki;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class WikiPageViewModel_HiltModules {
  private WikiPageViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the view model into the ViewModel map, keyed by its class.
     */
    @Binds
    @IntoMap
    @LazyClassKey(WikiPageViewModel.class)
    public abstract ViewModel binds(WikiPageViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Registers the same class key in a second map; the value is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(WikiPageViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
