/*
 * Function that returns null for any option it receives.
 */
package com.calsatec.jiliu.features.outputs.create

private val ImageStyleSheetNoKey = { _: OutputOptionUi -> null }
