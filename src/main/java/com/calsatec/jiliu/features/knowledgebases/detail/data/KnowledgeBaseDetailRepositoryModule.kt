package com.calsatec.jiliu.features.knowledgebases.detail.data

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

/** 把具体实现绑到接口上,有人要就是单例。 */
@Module
abstract class KnowledgeBaseDetailRepositoryModule {

    @Binds
    @Singleton
    abstract fun bindKnowledgeBaseDetailRepository(
        impl: DefaultKnowledgeBaseDetailRepository,
    ): KnowledgeBaseDetailRepository
}
