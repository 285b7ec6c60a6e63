/*
 * Renders a member tier as a small rounded label. The caller supplies the text, and the fill and
 * text colors come from tier.background() and tier.foreground().
 */
package com.calsatec.jiliu.features.membership

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.api.models.MembershipTier

/** Compact text badge for a member tier. */
@Composable
fun MemberTierBadge(
  tier: MembershipTier,
  text: String,
  modifier: Modifier = Modifier,
) {
  // Clip comes before background so the fill takes the 5 dp rounded corners, and padding comes
  // after so the 7 by 3 dp inset sits inside the fill.
  Text(
    text = text,
    modifier = modifier
      .clip(RoundedCornerShape(5.dp))
      .background(tier.background())
      .padding(horizontal = 7.dp, vertical = 3.dp),
    color = tier.foreground(),
    fontSize = 11.5.sp,
    fontWeight = FontWeight.SemiBold,
    letterSpacing = 0.sp,
    lineHeight = 13.sp,
  )
}
