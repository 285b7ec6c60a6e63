/*
 * Supplies KnowledgeBaseGraphViewModel to Dagger from a SavedStateHandle provider and a
 * KnowledgeBaseDetailRepository provider. create stores them, get resolves them, and newInstance
 * passes them to the constructor.
 */
package com.calsatec.jiliu.features.knowledgebases.detail;

import androidx.lifecycle.SavedStateHandle;

import com.calsatec.jiliu.features.knowledgebases.detail.data.KnowledgeBaseDetailRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class KnowledgeBaseGraphViewModel_Factory implements Factory<KnowledgeBaseGraphViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<KnowledgeBaseDetailRepository> repositoryProvider;

  private KnowledgeBaseGraphViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<KnowledgeBaseDetailRepository> repositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public KnowledgeBaseGraphViewModel get() {
    // Resolves the handle first and then the repository, and makes a new view model on each call.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get());
  }

  public static KnowledgeBaseGraphViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<KnowledgeBaseDetailRepository> repositoryProvider) {
    return new KnowledgeBaseGraphViewModel_Factory(savedStateHandleProvider, repositoryProvider);
  }

  /**
   * Direct construction from ready values; the parameters must stay in constructor order, handle
   * then repository.
   */
  public static KnowledgeBaseGraphViewModel newInstance(SavedStateHandle savedStateHandle,
      KnowledgeBaseDetailRepository repository) {
    return new KnowledgeBaseGraphViewModel(savedStateHandle, repository);
  }
}
