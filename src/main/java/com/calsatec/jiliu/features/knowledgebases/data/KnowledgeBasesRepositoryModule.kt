/*
 * Hilt supplies DefaultKnowledgeBasesRepository wherever KnowledgeBasesRepository is injected.
 */
package com.calsatec.jiliu.features.knowledgebases.data

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** Module:抽象类 + `@Binds` 把 [DefaultKnowledgeBasesRepository] 绑到 [KnowledgeBasesRepository]。 */
@Module
@InstallIn(SingletonComponent::class)
abstract class KnowledgeBasesRepositoryModule {
    @Binds
    @Singleton
    abstract fun bindKnowledgeBasesRepository(
        impl: DefaultKnowledgeBasesRepository,
    ): KnowledgeBasesRepository
}
