package com.calsatec.jiliu.networking

data class DevEnv(
    /** One of "local" / "test" / "prod". Empty by default. */
    val key: String = "",
    /** The local backend host. Only used for "local". */
    val ip: String = "",
    /** The local backend port. Only used for "local". */
    val port: String = "",
) {
    /**
     * The base url for this env, or **null** when [key] is not one of the
     * known envs. "local" resolves off [ip]/[port].
     */
    fun baseUrl(): String? = when (key) {
        "test" -> DEV_ENV_TEST_URL
        "prod" -> DEV_ENV_PROD_URL
        "local" -> localBaseUrl(ip, port)
        else -> null
    }
}
