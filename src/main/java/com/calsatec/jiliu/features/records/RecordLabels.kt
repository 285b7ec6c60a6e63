/*
 * Defines only a private file-level TAG string constant.
 */
package com.calsatec.jiliu.features.records

private const val TAG = "Records"
