/*
 * A Hilt module that binds SharedTextInbox to DefaultSharedTextInbox as one app-wide instance, so
 * the side that offers text and the side that takes it share the same inbox.
 */
package com.calsatec.jiliu.features.home

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class SharedTextInboxModule {
    @Binds
    @Singleton
    abstract fun bindSharedTextInbox(impl: DefaultSharedTextInbox): SharedTextInbox
}
