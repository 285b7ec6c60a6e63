/*
 * Hilt module that makes DefaultFeedbackRepository the single app-wide instance injected wherever
 * FeedbackRepository is requested.
 */
package com.calsatec.jiliu.features.feedback.data

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class FeedbackRepositoryModule {

    @Binds
    @Singleton
    abstract fun bindFeedbackRepository(impl: DefaultFeedbackRepository): FeedbackRepository
}
