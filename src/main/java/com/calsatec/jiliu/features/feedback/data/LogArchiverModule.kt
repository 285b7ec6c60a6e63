/*
 * Hilt module that makes DefaultLogArchiver the single app-wide instance injected for LogArchiver.
 */
package com.calsatec.jiliu.features.feedback.data

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class LogArchiverModule {

    @Binds
    @Singleton
    abstract fun bindLogArchiver(impl: DefaultLogArchiver): LogArchiver
}
