/*
 * Supplies DefaultChatRepository to Dagger. get() reads the current ChatApi from its provider and
 * passes it to newInstance, which calls the constructor. Each get() call builds a new repository,
 * and the factory itself is obtained through create().
 */
package com.calsatec.jiliu.features.chat.data;

import com.calsatec.jiliu.api.apis.ChatApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DefaultChatRepository_Factory implements Factory<DefaultChatRepository> {
  private final Provider<ChatApi> apiProvider;

  private DefaultChatRepository_Factory(Provider<ChatApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public DefaultChatRepository get() {
    return newInstance(apiProvider.get());
  }

  public static DefaultChatRepository_Factory create(Provider<ChatApi> apiProvider) {
    return new DefaultChatRepository_Factory(apiProvider);
  }

  public static DefaultChatRepository newInstance(ChatApi api) {
    return new DefaultChatRepository(api);
  }
}
