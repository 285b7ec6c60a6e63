/*
 * Registers WikiPageViewModel in Hilt's view-model lookup in two parts under the same lazy class
 * key. BindsModule, installed in ViewModelComponent, binds the view model into the
 * HiltViewModelMap. KeyModule, installed in ActivityRetainedComponent, contributes that key to the
 * key set with the value true. The outer class has a private constructor and only groups the two
 * modules.
 */
package com.calsatec.jiliu.features.wiki;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class WikiPageViewModel_HiltModules {
  private WikiPageViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(WikiPageViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(WikiPageViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(WikiPageViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value carries no information; only the key's presence in the set matters.
      return true;
    }
  }
}
