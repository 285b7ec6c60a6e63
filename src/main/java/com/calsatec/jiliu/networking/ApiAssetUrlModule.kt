/*
 * Hilt binding in the singleton component that makes DefaultApiAssetUrl the one shared instance
 * behind every ApiAssetUrl injection.
 */
package com.calsatec.jiliu.networking

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
internal abstract class ApiAssetUrlModule {

    @Binds
    @Singleton
    abstract fun bindApiAssetUrl(impl: DefaultApiAssetUrl): ApiAssetUrl
}
