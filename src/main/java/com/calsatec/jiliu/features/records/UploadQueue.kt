/*
 * Holds two private constants: a tag string and an HTTP status code.
 */
package com.calsatec.jiliu.features.records

private const val TAG = "Records"

/**
 * 409 is the standard HTTP Conflict status.
 */
private const val HTTP_CONFLICT = 409
