package com.calsatec.jiliu.features.records.ingest

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

/**
 * Binds the metadata-based reader as the single app-wide MediaDurationReader.
 */
@Module
abstract class MediaDurationReaderModule {
    @Binds
    @Singleton
    abstract fun bindMediaDurationReader(impl: MediaMetadataDurationReader): MediaDurationReader
}
