/*
 * Builds WikiPageViewModel instances: get pulls a SavedStateHandle and a WikiRepository from the
 * two stored providers and passes them to newInstance, which calls the constructor. The
 * constructor is private, so callers obtain the factory only through create.
 */
package com.calsatec.jiliu.features.wiki;

import androidx.lifecycle.SavedStateHandle;

import com.calsatec.jiliu.features.wiki.data.WikiRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WikiPageViewModel_Factory implements Factory<WikiPageViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<WikiRepository> repositoryProvider;

  private WikiPageViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<WikiRepository> repositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public WikiPageViewModel get() {
    // Both providers are asked again on every call. Whether the view model receives shared or
    // fresh dependencies depends on what the providers return, not on this factory.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get());
  }

  public static WikiPageViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<WikiRepository> repositoryProvider) {
    return new WikiPageViewModel_Factory(savedStateHandleProvider, repositoryProvider);
  }

  public static WikiPageViewModel newInstance(SavedStateHandle savedStateHandle,
      WikiRepository repository) {
    return new WikiPageViewModel(savedStateHandle, repository);
  }
}
