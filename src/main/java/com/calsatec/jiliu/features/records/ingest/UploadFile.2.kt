package com.calsatec.jiliu.features.records.ingest

/**
 * Log tag shared by the ingest code in this file.
 */
private const val TAG = "Ingest"
