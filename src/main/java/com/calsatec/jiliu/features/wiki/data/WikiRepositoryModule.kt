/*
 * Hilt binding that supplies DefaultWikiRepository as the singleton WikiRepository, so
 * WikiPageViewModel receives it by injection.
 */
package com.calsatec.jiliu.features.wiki.data

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** [WikiRepository] 的 Hilt 绑定：真实实现绑到 [WikiRepository]。 */
@Module
@InstallIn(SingletonComponent::class)
abstract class WikiRepositoryModule {
    @Binds
    @Singleton
    abstract fun bindWikiRepository(impl: DefaultWikiRepository): WikiRepository
}
