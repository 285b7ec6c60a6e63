package com.calsatec.jiliu.features.home

import com.calsatec.jiliu.R

/**
 * The tabs of the home screen. `label` is the string-resource id of the tab's title.
 */
enum class HomeTab(val label: Int) {
    /**
     * Ordinals double as pager page indexes, so reordering moves pages.
     */
    Input(R.string.home_tab_input),
    KnowledgeBases(R.string.home_tab_kb),
    Outputs(R.string.home_tab_output),
}
