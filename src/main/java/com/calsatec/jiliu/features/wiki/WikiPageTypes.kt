package com.calsatec.jiliu.features.wiki

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * The wiki page-type taxonomy: the `entity` / `source` / `concept` slugs, their colours and
 * labels. The hue is read at the composition site so it tracks [JiLiuTheme.colors].
 */
object WikiPageTypes {
    /**
     * Slugs match exactly, so a different case or extra whitespace falls to the unknown branch.
     */
    const val ENTITY = "entity"
    const val SOURCE = "source"
    const val CONCEPT = "concept"

    /** Colour for a page `type` slug. Unknown slugs fall back to the neutral faint tint. */
    @Composable
    fun color(pageType: String): Color {
        // Read during composition so the colour follows the active theme.
        val colors = JiLiuTheme.colors
        return when (pageType) {
            ENTITY -> colors.infoFg
            SOURCE -> colors.primary
            CONCEPT -> colors.amberFg
            else -> colors.text3
        }
    }

    /**
     * The localized chip label for a page `type`. Returns the string resource for a known slug, so
     * callers resolve it at the composition site via `stringResource(...)`; returns `null` for
     * an unknown slug. Reuses the graph-legend strings.
     */
    fun labelRes(pageType: String): Int? =
        when (pageType) {
            // These reuse the graph-legend strings, so editing those strings changes the chip
            // labels too.
            ENTITY -> R.string.kb_detail_graph_legend_entity
            SOURCE -> R.string.kb_detail_graph_legend_source
            CONCEPT -> R.string.kb_detail_graph_legend_concept
            else -> null
        }
}
