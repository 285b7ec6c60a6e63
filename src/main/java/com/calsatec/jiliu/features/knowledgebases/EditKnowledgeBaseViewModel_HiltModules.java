/*
 * Makes EditKnowledgeBaseViewModel visible to Hilt's view model lookup. KeyModule contributes a
 * key-set entry under the lazily resolved class key in the activity-retained component, and
 * BindsModule maps that same key to the injected view model as a ViewModel in the view model
 * component.
 */
package com.calsatec.jiliu.features.knowledgebases;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EditKnowledgeBaseViewModel_HiltModules {
  private EditKnowledgeBaseViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EditKnowledgeBaseViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true; the key alone marks the class as a known view model.
      return true;
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EditKnowledgeBaseViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(EditKnowledgeBaseViewModel viewModel);
  }
}
