package com.calsatec.jiliu.features.knowledgebases.data

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

/** Module:抽象类 + `@Binds` 把 [DefaultKnowledgeBasesRepository] 绑到 [KnowledgeBasesRepository]。 */
@Module
abstract class KnowledgeBasesRepositoryModule {
    /**
     * Singleton scope here and on the class keeps one repository instance per component.
     */
    @Binds
    @Singleton
    abstract fun bindKnowledgeBasesRepository(
        impl: DefaultKnowledgeBasesRepository,
    ): KnowledgeBasesRepository
}
