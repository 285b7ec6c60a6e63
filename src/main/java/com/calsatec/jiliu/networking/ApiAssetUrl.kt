/*
 * Contract for turning a given asset path or URL into an absolute URL string.
 */
package com.calsatec.jiliu.networking

interface ApiAssetUrl {
    fun absolute(pathOrUrl: String): String
}
