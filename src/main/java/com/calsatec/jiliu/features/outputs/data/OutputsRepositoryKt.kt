/*
 * Holds the default page size shared by repository list fetches.
 */
package com.calsatec.jiliu.features.outputs.data

const val OUTPUTS_PAGE_SIZE = 20
