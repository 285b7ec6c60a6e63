/*
 * Packs recent logs into one file, or returns null, and deletes it afterwards.
 */
package com.calsatec.jiliu.features.feedback.data

import java.io.File

interface LogArchiver {

    suspend fun packRecentLogs(): File?

    fun delete(archive: File)
}
