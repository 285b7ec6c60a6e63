/*
 * A Hilt module installed in the singleton component binds DefaultOnboardingRepository as
 * OnboardingRepository, so every injection of the interface gets one shared instance.
 */
package com.calsatec.jiliu.features.onboarding

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * 绑 [OnboardingRepository] 的实现。
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class OnboardingModule {
    @Binds
    @Singleton
    abstract fun bindOnboardingRepository(impl: DefaultOnboardingRepository): OnboardingRepository
}
