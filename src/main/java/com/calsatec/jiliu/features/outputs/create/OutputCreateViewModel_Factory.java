/*
 * Builds OutputCreateViewModel instances for the dependency graph. create stores three providers.
 * Each get call pulls a SavedStateHandle, an OutputsRepository and an ApiAssetUrl from them and
 * passes them, in that order, to newInstance, which calls the constructor.
 */
package com.calsatec.jiliu.features.outputs.create;

import androidx.lifecycle.SavedStateHandle;

import com.calsatec.jiliu.features.outputs.data.OutputsRepository;
import com.calsatec.jiliu.networking.ApiAssetUrl;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class OutputCreateViewModel_Factory implements Factory<OutputCreateViewModel> {
  // Providers are held instead of values, so each dependency is resolved when get runs, not when
  // the factory is built.
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<OutputsRepository> outputsRepositoryProvider;

  private final Provider<ApiAssetUrl> apiAssetUrlProvider;

  private OutputCreateViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<OutputsRepository> outputsRepositoryProvider,
      Provider<ApiAssetUrl> apiAssetUrlProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.outputsRepositoryProvider = outputsRepositoryProvider;
    this.apiAssetUrlProvider = apiAssetUrlProvider;
  }

  @Override
  public OutputCreateViewModel get() {
    // Each provider is called once per get, so an unscoped provider yields a new object for every
    // view model made.
    return newInstance(savedStateHandleProvider.get(), outputsRepositoryProvider.get(), apiAssetUrlProvider.get());
  }

  public static OutputCreateViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<OutputsRepository> outputsRepositoryProvider,
      Provider<ApiAssetUrl> apiAssetUrlProvider) {
    return new OutputCreateViewModel_Factory(savedStateHandleProvider, outputsRepositoryProvider, apiAssetUrlProvider);
  }

  // Static, so callers already holding the three values can build the view model without wrapping
  // them in providers.
  public static OutputCreateViewModel newInstance(SavedStateHandle savedStateHandle,
      OutputsRepository outputsRepository, ApiAssetUrl apiAssetUrl) {
    return new OutputCreateViewModel(savedStateHandle, outputsRepository, apiAssetUrl);
  }
}
