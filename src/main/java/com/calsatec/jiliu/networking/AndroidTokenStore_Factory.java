/*
 * Creates AndroidTokenStore objects, which need both an Android Context and a KeystoreCrypto. get
 * fetches one of each from the stored providers and passes them to newInstance, which calls the
 * constructor. create wraps the two providers in a new factory.
 */
package com.calsatec.jiliu.networking;

import android.content.Context;

import com.calsatec.jiliu.support.KeystoreCrypto;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AndroidTokenStore_Factory implements Factory<AndroidTokenStore> {
  private final Provider<Context> contextProvider;

  private final Provider<KeystoreCrypto> cryptoProvider;

  private AndroidTokenStore_Factory(Provider<Context> contextProvider,
      Provider<KeystoreCrypto> cryptoProvider) {
    this.contextProvider = contextProvider;
    this.cryptoProvider = cryptoProvider;
  }

  @Override
  public AndroidTokenStore get() {
    // The context is resolved before the crypto object, matching the constructor's parameter
    // order.
    return newInstance(contextProvider.get(), cryptoProvider.get());
  }

  public static AndroidTokenStore_Factory create(Provider<Context> contextProvider,
      Provider<KeystoreCrypto> cryptoProvider) {
    return new AndroidTokenStore_Factory(contextProvider, cryptoProvider);
  }

  public static AndroidTokenStore newInstance(Context context, KeystoreCrypto crypto) {
    return new AndroidTokenStore(context, crypto);
  }
}
