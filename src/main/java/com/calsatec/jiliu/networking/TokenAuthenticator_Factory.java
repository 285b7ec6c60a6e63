/*
 * Creates a TokenAuthenticator from a single TokenRefresher, which is resolved when get is called
 * and passed to the constructor.
 */
package com.calsatec.jiliu.networking;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TokenAuthenticator_Factory implements Factory<TokenAuthenticator> {
  private final Provider<TokenRefresher> tokenRefresherProvider;

  private TokenAuthenticator_Factory(Provider<TokenRefresher> tokenRefresherProvider) {
    this.tokenRefresherProvider = tokenRefresherProvider;
  }

  @Override
  public TokenAuthenticator get() {
    return newInstance(tokenRefresherProvider.get());
  }

  public static TokenAuthenticator_Factory create(Provider<TokenRefresher> tokenRefresherProvider) {
    return new TokenAuthenticator_Factory(tokenRefresherProvider);
  }

  /**
   * newInstance skips the provider entirely and takes a TokenRefresher that is already built.
   */
  public static TokenAuthenticator newInstance(TokenRefresher tokenRefresher) {
    return new TokenAuthenticator(tokenRefresher);
  }
}
