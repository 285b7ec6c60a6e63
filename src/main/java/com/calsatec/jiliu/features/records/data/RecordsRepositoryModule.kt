package com.calsatec.jiliu.features.records.data

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class RecordsRepositoryModule {
    /**
     * Every injection of RecordsRepository in the component shares one DefaultRecordsRepository
     * instance.
     */
    @Binds
    @Singleton
    abstract fun bindRecordsRepository(impl: DefaultRecordsRepository): RecordsRepository
}
