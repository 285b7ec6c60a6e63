package com.calsatec.jiliu.networking

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The default [ApiAssetUrl]: a no-op on absolute `http://` / `https://` URLs,
 * and a base-URL prefix on relative ones.
 *
 * Relative paths resolve against the current dev env's base URL
 * ([DevEnv.baseUrl] via [DevEnvStore.currentBlocking]), falling back to
 * [ApiBaseUrl.current] when that env has none.
 */
@Singleton
class DefaultApiAssetUrl @Inject constructor(
    private val devEnvStore: DevEnvStore,
) : ApiAssetUrl {
    override fun absolute(pathOrUrl: String): String {
        if (
            pathOrUrl.startsWith("http://") ||
            pathOrUrl.startsWith("https://")
        ) return pathOrUrl
        val base = devEnvStore.currentBlocking().baseUrl()?.trimEnd('/')
            ?: ApiBaseUrl.current
        return base + "/" + pathOrUrl.trimStart('/')
    }
}
