/*
 * Hilt module in the singleton component that serves DefaultDeleteAccountRepository wherever
 * DeleteAccountRepository is injected, sharing one instance across all callers.
 */
package com.calsatec.jiliu.features.deleteaccount

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Hilt 绑定:绑定 [DeleteAccountRepository] → [DefaultDeleteAccountRepository] 为单例。
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class DeleteAccountRepositoryModule {
  @Binds
  @Singleton
  abstract fun bindDeleteAccountRepository(impl: DefaultDeleteAccountRepository): DeleteAccountRepository
}
