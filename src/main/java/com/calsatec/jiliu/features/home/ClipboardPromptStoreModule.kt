/*
 * Tells Hilt to supply DefaultClipboardPromptStore wherever ClipboardPromptStore is injected,
 * keeping one shared instance in the singleton component.
 */
package com.calsatec.jiliu.features.home

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class ClipboardPromptStoreModule {
    @Binds
    @Singleton
    abstract fun bindClipboardPromptStore(impl: DefaultClipboardPromptStore): ClipboardPromptStore
}
