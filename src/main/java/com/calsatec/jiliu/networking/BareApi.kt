package com.calsatec.jiliu.networking

import javax.inject.Qualifier

/**
 * Qualifier for the **bare** API bindings (no token authenticator).
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class BareApi
