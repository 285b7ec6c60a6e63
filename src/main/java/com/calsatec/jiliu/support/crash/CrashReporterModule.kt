/*
 * Binds the CrashReporter interface to UmengCrashReporter as one app-wide singleton, so injecting
 * CrashReporter yields that implementation.
 */
package com.calsatec.jiliu.support.crash

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * [CrashReporter] 的注入绑定。
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class CrashReporterModule {
    @Binds
    @Singleton
    abstract fun bindCrashReporter(impl: UmengCrashReporter): CrashReporter
}
