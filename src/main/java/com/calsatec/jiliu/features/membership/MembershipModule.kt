/*
 * Hilt module that binds DefaultMembershipRepository as the one app-wide instance supplied
 * wherever MembershipRepository is injected.
 */
package com.calsatec.jiliu.features.membership

import dagger.Binds
import dagger.Module

import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class MembershipModule {
  @Binds
  @Singleton
  abstract fun bindMembershipRepository(impl: DefaultMembershipRepository): MembershipRepository
}
