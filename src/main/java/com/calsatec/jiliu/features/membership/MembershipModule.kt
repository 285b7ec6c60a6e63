package com.calsatec.jiliu.features.membership

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

@Module
abstract class MembershipModule {
  /**
   * Singleton scope gives all injections one shared DefaultMembershipRepository instance.
   */
  @Binds
  @Singleton
  abstract fun bindMembershipRepository(impl: DefaultMembershipRepository): MembershipRepository
}
