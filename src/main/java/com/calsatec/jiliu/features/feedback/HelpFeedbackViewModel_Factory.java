/*
 * Builds HelpFeedbackViewModel instances for Dagger: the factory keeps a repository provider, and
 * each get() pulls a repository from it and hands it to newInstance, which calls the constructor.
 */
package com.calsatec.jiliu.features.feedback;

import com.calsatec.jiliu.features.feedback.data.FeedbackRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HelpFeedbackViewModel_Factory implements Factory<HelpFeedbackViewModel> {
  private final Provider<FeedbackRepository> repositoryProvider;

  private HelpFeedbackViewModel_Factory(Provider<FeedbackRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public HelpFeedbackViewModel get() {
    // The provider is asked on every call, so whether the repository is shared between view models
    // depends on how its binding is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static HelpFeedbackViewModel_Factory create(
      Provider<FeedbackRepository> repositoryProvider) {
    return new HelpFeedbackViewModel_Factory(repositoryProvider);
  }

  public static HelpFeedbackViewModel newInstance(FeedbackRepository repository) {
    return new HelpFeedbackViewModel(repository);
  }
}
