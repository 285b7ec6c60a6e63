/*
 * Builds SearchViewModel from a SearchRepository and an OutputsRepository, taking each from its
 * provider when get() is called. create() only records the providers, and newInstance() holds the
 * one constructor call that both paths use.
 */
package com.calsatec.jiliu.features.search;

import com.calsatec.jiliu.features.outputs.data.OutputsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  // Declared as SearchRepository, so the object this receives is whatever the graph binds to that
  // type.
  private final Provider<SearchRepository> repositoryProvider;

  private final Provider<OutputsRepository> outputsRepositoryProvider;

  private SearchViewModel_Factory(Provider<SearchRepository> repositoryProvider,
      Provider<OutputsRepository> outputsRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.outputsRepositoryProvider = outputsRepositoryProvider;
  }

  @Override
  public SearchViewModel get() {
    // Every call reads both providers in parameter order and returns a new view model, with
    // nothing cached here.
    return newInstance(repositoryProvider.get(), outputsRepositoryProvider.get());
  }

  public static SearchViewModel_Factory create(Provider<SearchRepository> repositoryProvider,
      Provider<OutputsRepository> outputsRepositoryProvider) {
    return new SearchViewModel_Factory(repositoryProvider, outputsRepositoryProvider);
  }

  public static SearchViewModel newInstance(SearchRepository repository,
      OutputsRepository outputsRepository) {
    return new SearchViewModel(repository, outputsRepository);
  }
}
