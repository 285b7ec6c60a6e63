package com.calsatec.jiliu.features.records.detail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RecordDetailViewModel_HiltModules {
  private RecordDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the view model into a ViewModel map keyed by class name. This lets lookup happen
     * without loading the class up front.
     */
    @Binds
    @IntoMap
    @LazyClassKey(RecordDetailViewModel.class)
    public abstract ViewModel binds(RecordDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds a key-set entry for this view model. Its value is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(RecordDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
