/*
 * Builds LegalWebViewModel instances for Dagger. create wraps the two providers. Each get call
 * asks both providers for a SavedStateHandle and a LegalUrls and hands them to newInstance, which
 * calls the constructor directly.
 */
package com.calsatec.jiliu.features.legal;

import androidx.lifecycle.SavedStateHandle;

import com.calsatec.jiliu.networking.LegalUrls;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LegalWebViewModel_Factory implements Factory<LegalWebViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<LegalUrls> legalUrlsProvider;

  private LegalWebViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<LegalUrls> legalUrlsProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.legalUrlsProvider = legalUrlsProvider;
  }

  @Override
  public LegalWebViewModel get() {
    // Both providers are asked again on every call. Each view model therefore receives whatever
    // those providers return at that moment, and nothing is cached in this factory.
    return newInstance(savedStateHandleProvider.get(), legalUrlsProvider.get());
  }

  public static LegalWebViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<LegalUrls> legalUrlsProvider) {
    return new LegalWebViewModel_Factory(savedStateHandleProvider, legalUrlsProvider);
  }

  public static LegalWebViewModel newInstance(SavedStateHandle savedStateHandle,
      LegalUrls legalUrls) {
    return new LegalWebViewModel(savedStateHandle, legalUrls);
  }
}
