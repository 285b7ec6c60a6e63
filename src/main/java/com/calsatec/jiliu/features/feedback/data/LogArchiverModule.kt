package com.calsatec.jiliu.features.feedback.data

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class LogArchiverModule {

    /**
     * Every LogArchiver injection receives the same DefaultLogArchiver instance.
     */
    @Binds
    @Singleton
    abstract fun bindLogArchiver(impl: DefaultLogArchiver): LogArchiver
}
