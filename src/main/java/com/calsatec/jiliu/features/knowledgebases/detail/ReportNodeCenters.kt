package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.compose.ui.geometry.Offset

// Node centers are only reported once the graph area has a measured, non-empty size.
internal suspend fun reportNodeCenters(
    areaWidthPx: Float,
    areaHeightPx: Float,
    onNodeCentersChanged: (Map<String, Offset>) -> Unit,
    centers: Map<String, Offset>,
) {
    // If either dimension is zero, the callback is skipped and listeners keep whatever map they
    // last received.
    if (areaWidthPx > 0f && areaHeightPx > 0f) {
        onNodeCentersChanged(centers)
    }
}
