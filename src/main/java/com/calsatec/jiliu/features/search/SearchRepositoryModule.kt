/*
 * Hilt binding so that every SearchRepository injection in the singleton component resolves to the
 * single DefaultSearchRepository instance.
 */
package com.calsatec.jiliu.features.search

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** 搜索仓库绑定模块。 */
@Module
@InstallIn(SingletonComponent::class)
abstract class SearchRepositoryModule {
    @Binds
    @Singleton
    abstract fun bindSearchRepository(impl: DefaultSearchRepository): SearchRepository
}
