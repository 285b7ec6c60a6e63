/*
 * Enumerates the detail screen's tabs, each with a label string resource.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.annotation.StringRes
import com.calsatec.jiliu.R

/**
 * The order of declaration fixes each ordinal, and scrollToTabPage uses that ordinal as the pager
 * page index, so reordering the entries moves the tabs' pages.
 */
enum class KnowledgeBaseDetailTab(@field:StringRes val label: Int) {
    Input(R.string.kb_detail_tab_input),
    Chat(R.string.kb_detail_tab_chat),
    Outputs(R.string.kb_detail_tab_output),
}
