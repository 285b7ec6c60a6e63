/*
 * Hilt module that binds the KnowledgeBasesLocalStore interface to RoomKnowledgeBasesLocalStore in
 * the singleton component, so every injection point shares one Room-backed store.
 */
package com.calsatec.jiliu.features.knowledgebases.db

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class KnowledgeBasesLocalStoreModule {
    // 让 Hilt 注入 KnowledgeBasesLocalStore 时给它 RoomKnowledgeBasesLocalStore 的实例
    @Binds
    @Singleton
    abstract fun bindKnowledgeBasesLocalStore(impl: RoomKnowledgeBasesLocalStore): KnowledgeBasesLocalStore
}
