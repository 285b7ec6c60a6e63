package com.calsatec.jiliu.features.feedback.data

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class FeedbackRepositoryModule {

    /**
     * Every FeedbackRepository injection receives the same DefaultFeedbackRepository instance.
     */
    @Binds
    @Singleton
    abstract fun bindFeedbackRepository(impl: DefaultFeedbackRepository): FeedbackRepository
}
