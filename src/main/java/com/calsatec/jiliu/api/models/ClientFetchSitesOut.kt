/*
 * Serializable wrapper whose only field, sites, holds a list of ClientFetchSiteOut records.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class ClientFetchSitesOut(
    val sites: List<ClientFetchSiteOut>,
)
