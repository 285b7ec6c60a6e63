/*
 * Holds one table cell as an ordered list of styled summary runs.
 */
package com.calsatec.jiliu.features.markdown

data class TableCell(val runs: List<SummaryRun>)
