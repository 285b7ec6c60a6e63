/*
 * Hilt binding that makes MediaMetadataDurationReader the app-wide MediaDurationReader.
 */
package com.calsatec.jiliu.features.records.ingest

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class MediaDurationReaderModule {
    /**
     * Being a singleton, the one instance and its application context are shared by every
     * injection.
     */
    @Binds
    @Singleton
    abstract fun bindMediaDurationReader(impl: MediaMetadataDurationReader): MediaDurationReader
}
