package com.calsatec.jiliu.features.search

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

/** 搜索仓库绑定模块。 */
@Module
abstract class SearchRepositoryModule {
    /**
     * The binding is scoped, so every SearchRepository injection shares one
     * DefaultSearchRepository instance.
     */
    @Binds
    @Singleton
    abstract fun bindSearchRepository(impl: DefaultSearchRepository): SearchRepository
}
