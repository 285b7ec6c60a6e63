/*
 * Binds UploadFileReader to ContentResolverUploadFileReader as one app-wide singleton.
 */
package com.calsatec.jiliu.features.records.ingest

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class UploadFileReaderModule {
    @Binds
    @Singleton
    abstract fun bindUploadFileReader(impl: ContentResolverUploadFileReader): UploadFileReader
}
