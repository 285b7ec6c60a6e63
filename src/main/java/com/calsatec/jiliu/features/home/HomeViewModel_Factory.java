/*
 * Builds HomeViewModel instances for Dagger from six providers: the clipboard prompt store, shared
 * text inbox, auth and user repositories, session manager and session recovery. create() only
 * stores the providers; nothing is resolved until get(), which reads each provider once and passes
 * the six values, in constructor order, to newInstance. newInstance calls the HomeViewModel
 * constructor directly, so it can also build the view model from values already in hand.
 */
package com.calsatec.jiliu.features.home;

import com.calsatec.jiliu.features.auth.AuthRepository;
import com.calsatec.jiliu.features.settings.UserRepository;
import com.calsatec.jiliu.networking.SessionManager;
import com.calsatec.jiliu.networking.SessionRecovery;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  // Providers are kept rather than values, so each get() reads the current bindings instead of
  // values fixed when the factory was made.
  private final Provider<ClipboardPromptStore> clipboardPromptStoreProvider;

  private final Provider<SharedTextInbox> sharedTextInboxProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<SessionRecovery> sessionRecoveryProvider;

  // The private constructor forces construction through create(), which takes the providers in
  // this same order.
  private HomeViewModel_Factory(Provider<ClipboardPromptStore> clipboardPromptStoreProvider,
      Provider<SharedTextInbox> sharedTextInboxProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SessionRecovery> sessionRecoveryProvider) {
    this.clipboardPromptStoreProvider = clipboardPromptStoreProvider;
    this.sharedTextInboxProvider = sharedTextInboxProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.sessionRecoveryProvider = sessionRecoveryProvider;
  }

  @Override
  public HomeViewModel get() {
    // Six values are fetched per call; if any provider throws, no HomeViewModel is created and the
    // exception passes to the caller.
    return newInstance(clipboardPromptStoreProvider.get(), sharedTextInboxProvider.get(), authRepositoryProvider.get(), userRepositoryProvider.get(), sessionManagerProvider.get(), sessionRecoveryProvider.get());
  }

  public static HomeViewModel_Factory create(
      Provider<ClipboardPromptStore> clipboardPromptStoreProvider,
      Provider<SharedTextInbox> sharedTextInboxProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SessionRecovery> sessionRecoveryProvider) {
    return new HomeViewModel_Factory(clipboardPromptStoreProvider, sharedTextInboxProvider, authRepositoryProvider, userRepositoryProvider, sessionManagerProvider, sessionRecoveryProvider);
  }

  public static HomeViewModel newInstance(ClipboardPromptStore clipboardPromptStore,
      SharedTextInbox sharedTextInbox, AuthRepository authRepository,
      UserRepository userRepository, SessionManager sessionManager,
      SessionRecovery sessionRecovery) {
    return new HomeViewModel(clipboardPromptStore, sharedTextInbox, authRepository, userRepository, sessionManager, sessionRecovery);
  }
}
