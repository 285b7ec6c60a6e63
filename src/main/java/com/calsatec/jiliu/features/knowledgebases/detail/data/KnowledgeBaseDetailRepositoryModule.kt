/*
 * Hilt binds the interface to DefaultKnowledgeBaseDetailRepository in the singleton component, so
 * every injection of KnowledgeBaseDetailRepository receives the same shared instance.
 */
package com.calsatec.jiliu.features.knowledgebases.detail.data

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** 把具体实现绑到接口上,有人要就是单例。 */
@Module
@InstallIn(SingletonComponent::class)
abstract class KnowledgeBaseDetailRepositoryModule {

    @Binds
    @Singleton
    abstract fun bindKnowledgeBaseDetailRepository(
        impl: DefaultKnowledgeBaseDetailRepository,
    ): KnowledgeBaseDetailRepository
}
