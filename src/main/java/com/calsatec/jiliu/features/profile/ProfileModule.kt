package com.calsatec.jiliu.features.profile

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
internal abstract class ProfileModule {

    @Binds
    @Singleton
    abstract fun bindProfileRepository(impl: DefaultProfileRepository): ProfileRepository

    @Binds
    abstract fun bindCurrentYearProvider(impl: SystemCurrentYearProvider): CurrentYearProvider
}
