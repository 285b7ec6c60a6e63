/*
 * Draws a membership plan card with a row of tabs, one per MembershipTab entry, above a slogan and
 * a benefits table that compares the free plan with the plan of the selected tab.
 * MembershipPlanCard only reads a MembershipUiState and reports tab clicks upward through
 * onSelectTab. Each benefit row resolves its two values with PlanBenefit.valueIn, and display()
 * turns each BenefitValue case into text. Accent colors come from the tier, where max has its own
 * colors and every other tier uses the pro colors. Fixed value-column widths keep the header and
 * the rows aligned.
 */
package com.calsatec.jiliu.features.membership

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.api.models.MembershipTier
import com.calsatec.jiliu.api.models.PlanOut
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Stateless, so a click changes nothing until the caller updates state.selectedTab; the tabs,
 * header column and plan values all follow that one field.
 */
@Composable
fun MembershipPlanCard(
    state: MembershipUiState,
    onSelectTab: (MembershipTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(colors.surface)
            .border(1.dp, colors.border, RoundedCornerShape(16.dp)),
    ) {
        Row(modifier = Modifier.fillMaxWidth()) {
            // weight(1f) gives each tab an equal share of the width. The chip appears only on a
            // tab whose tier equals state.tier, so a tier that no tab maps to shows no chip at
            // all.
            MembershipTab.entries.forEach { tab ->
                PlanTab(
                    tab = tab,
                    isSelected = state.selectedTab == tab,
                    isCurrent = state.tier == tab.tier,
                    onClick = { onSelectTab(tab) },
                    modifier = Modifier.weight(1f),
                )
            }
        }
        Column(modifier = Modifier.padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 18.dp)) {
            Text(
                text = stringResource(R.string.membership_slogan),
                modifier = Modifier.fillMaxWidth(),
                color = colors.text,
                fontSize = 14.5.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
            Column(
                modifier = Modifier.padding(top = 20.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                BenefitHeaderRow(state.selectedTab)
                // One row is drawn per PlanBenefit entry even when freePlan or selectedPlan is
                // null; the nullable plan goes straight to valueIn, which picks the value to show.
                PlanBenefit.entries.forEach { benefit ->
                    BenefitRow(
                        benefit = benefit,
                        freePlan = state.freePlan,
                        selectedPlan = state.selectedPlan,
                        tab = state.selectedTab,
                    )
                }
            }
        }
    }
}

/**
 * The selected tab takes the card's surface color so it blends into the body below, while the
 * other tabs take the hover color and look set back.
 */
@Composable
private fun PlanTab(
    tab: MembershipTab,
    isSelected: Boolean,
    isCurrent: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors
    Row(
        modifier = modifier
            .height(56.dp)
            .background(if (isSelected) colors.surface else colors.hover)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.spacedBy(7.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(tab.labelRes),
            color = if (isSelected) colors.text else colors.text3,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.72.sp,
        )
        // Currency of the tier and selection are independent, so the selected tab may lack the
        // chip and an unselected tab may carry it.
        if (isCurrent) {
            CurrentChip(tab)
        }
    }
}

// Small badge marking the tab that matches the user's current tier.
@Composable
private fun CurrentChip(tab: MembershipTab) {
    Text(
        text = stringResource(R.string.membership_tab_current),
        modifier = Modifier
            .clip(RoundedCornerShape(5.dp))
            .background(tab.background())
            .padding(horizontal = 7.dp, vertical = 3.dp),
        color = tab.foreground(),
        fontSize = 10.5.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 12.sp,
    )
}

@Composable
private fun BenefitHeaderRow(tab: MembershipTab) {
    val colors = JiLiuTheme.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 2.dp, end = 2.dp, bottom = 8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Inside a Row, alignByBaseline overrides the Top alignment for these children, so texts
        // of different sizes share one first baseline.
        Text(
            text = stringResource(R.string.membership_table_feature),
            modifier = Modifier
                .weight(1f)
                .alignByBaseline(),
            color = colors.text3,
            fontSize = 12.5.sp,
        )
        // FreeColumnWidth and PlanColumnWidth are the same widths BenefitRow uses, so each header
        // label sits above its column of values.
        Text(
            text = stringResource(R.string.membership_table_free),
            modifier = Modifier
                .width(FreeColumnWidth)
                .alignByBaseline(),
            color = colors.text3,
            fontSize = 12.5.sp,
            textAlign = TextAlign.End,
        )
        Text(
            text = stringResource(tab.labelRes),
            modifier = Modifier
                .width(PlanColumnWidth)
                .alignByBaseline(),
            color = tab.foreground(),
            fontSize = 12.5.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
        )
    }
}

@Composable
private fun BenefitRow(
    benefit: PlanBenefit,
    freePlan: PlanOut?,
    selectedPlan: PlanOut?,
    tab: MembershipTab,
) {
    val colors = JiLiuTheme.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 2.dp, vertical = 7.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = stringResource(benefit.labelRes),
            modifier = Modifier
                .weight(1f)
                .alignByBaseline(),
            color = colors.text,
            fontSize = 13.5.sp,
        )
        // The free column stays muted while the plan column takes the tab's tier color and a
        // heavier weight, which makes the selected plan stand out.
        Text(
            text = benefit.valueIn(freePlan).display(),
            modifier = Modifier
                .width(FreeColumnWidth)
                .alignByBaseline(),
            color = colors.text3,
            fontSize = 13.sp,
            textAlign = TextAlign.End,
        )
        Text(
            text = benefit.valueIn(selectedPlan).display(),
            modifier = Modifier
                .width(PlanColumnWidth)
                .alignByBaseline(),
            color = tab.foreground(),
            fontSize = 13.5.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
        )
    }
}

/**
 * Hours and Minutes pass their number as a string format argument; for example, Hours with value 3
 * fills the hours resource with "3". Literal is shown as is, and Missing shows the placeholder
 * resource.
 */
@Composable
private fun BenefitValue.display(): String = when (this) {
    is BenefitValue.Unlimited -> stringResource(R.string.membership_value_unlimited)
    is BenefitValue.Missing -> stringResource(R.string.membership_value_placeholder)
    is BenefitValue.Literal -> text
    is BenefitValue.Hours -> stringResource(R.string.membership_duration_hours, value.toString())
    is BenefitValue.Minutes -> stringResource(R.string.membership_duration_minutes, value.toString())
}

/**
 * The when has no else branch, so adding a MembershipTab entry stops compilation here until that
 * entry is given a label.
 */
private val MembershipTab.labelRes: Int
    get() = when (this) {
        MembershipTab.Pro -> R.string.membership_tab_pro
        MembershipTab.Max -> R.string.membership_tab_max
    }

/**
 * Both tab helpers defer to the tier so that tabs and any other tier-colored UI share one mapping.
 */
@Composable
private fun MembershipTab.foreground() = tier.foreground()

@Composable
private fun MembershipTab.background() = tier.background()

/**
 * Public and keyed on MembershipTier. Any tier other than max, not just pro, falls to the pro
 * color.
 */
@Composable
fun MembershipTier.foreground() = when (this) {
    MembershipTier.max -> JiLiuTheme.colors.memberMax
    else -> JiLiuTheme.colors.memberPro
}

@Composable
fun MembershipTier.background() = when (this) {
    MembershipTier.max -> JiLiuTheme.colors.memberMaxBg
    else -> JiLiuTheme.colors.memberProBg
}

/**
 * Together the two value columns take a fixed 120dp, and the feature label column gets the rest of
 * the row through weight(1f).
 */
private val FreeColumnWidth = 58.dp
private val PlanColumnWidth = 62.dp
