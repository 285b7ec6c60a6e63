/*
 * Hilt module that binds the chat repository interface to its default implementation for the whole
 * app.
 */
package com.calsatec.jiliu.features.chat.data

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** Binds [DefaultChatRepository] to [ChatRepository]. */
@Module
@InstallIn(SingletonComponent::class)
abstract class ChatRepositoryModule {
    @Binds
    @Singleton
    abstract fun bindChatRepository(impl: DefaultChatRepository): ChatRepository
}
