/*
 * Creates DefaultClipboardPromptStore objects for Dagger from a single Context provider; get()
 * reads the provider and newInstance calls the constructor with the result.
 */
package com.calsatec.jiliu.features.home;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DefaultClipboardPromptStore_Factory implements Factory<DefaultClipboardPromptStore> {
  private final Provider<Context> contextProvider;

  private DefaultClipboardPromptStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultClipboardPromptStore get() {
    // A new store object is built on every get(); sharing one store needs a scope on its binding.
    return newInstance(contextProvider.get());
  }

  public static DefaultClipboardPromptStore_Factory create(Provider<Context> contextProvider) {
    return new DefaultClipboardPromptStore_Factory(contextProvider);
  }

  public static DefaultClipboardPromptStore newInstance(Context context) {
    return new DefaultClipboardPromptStore(context);
  }
}
