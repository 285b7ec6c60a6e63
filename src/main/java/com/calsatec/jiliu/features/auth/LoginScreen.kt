/*
 * Shows the login page: a centered logo and heading, a main call-to-action button, and an
 * agreement row with a checkbox and links to the legal documents. LoginScreen owns three pieces of
 * state (agreed, showSheet and pendingAction) and passes values and callbacks down to the private
 * composables. requireAgreement gates each protected action. If the user has already agreed, the
 * action runs at once. Otherwise it is stored, and a bottom sheet asks for consent. Accepting in
 * the sheet sets agreed, closes the sheet, runs the stored action once and clears it. Rejecting
 * clears it without running it.
 */
package com.calsatec.jiliu.features.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.CircleCheckbox
import com.calsatec.jiliu.designsystem.PrimaryButton
import com.calsatec.jiliu.designsystem.SecondaryButton
import com.calsatec.jiliu.designsystem.agreementAnnotatedText
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.legal.LegalDoc
import com.calsatec.jiliu.support.secretTapGesture

/**
 * Horizontal inset applied to the whole page column. The two values below add extra space at its
 * top and bottom edges.
 */
private val PagePadding = 32.dp
private val ContentTopPadding = 56.dp
private val BottomPadding = 44.dp
/** CTA 按钮上方的间距。 */
private val CnButtonTopGap = 164.dp

/**
 * 登录页。
 *
 * Logo 上的隐藏点击手势可打开开发者选项。
 *
 * @param onStartPhoneLogin 进入手机号输入页
 * @param onComingSoon 暂未开放功能的提示入口
 * @param onOpenLegalDoc 打开协议文档
 * @param onOpenDevOptions 打开开发者选项
 */
@Composable
fun LoginScreen(
    onStartPhoneLogin: () -> Unit,
    onComingSoon: () -> Unit,
    onOpenLegalDoc: (LegalDoc) -> Unit,
    onOpenDevOptions: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    // Held with remember, so it lasts across recompositions only while this screen stays in
    // composition. The checkbox row and the sheet's accept button are the only places that write
    // it.
    val agreed = remember { mutableStateOf(false) }
    val showSheet = remember { mutableStateOf(false) }
    // Holds the action waiting for consent, or null when nothing is waiting. It is written only by
    // requireAgreement and cleared by either sheet button.
    val pendingAction = remember { mutableStateOf<(() -> Unit)?>(null) }
    // With skipPartiallyExpanded false, the sheet may also rest in its half-expanded state, not
    // only fully open.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)

    // 未同意协议时先弹出协议确认，同意后再执行原操作
    fun requireAgreement(action: () -> Unit) {
        // Already agreed: run the action now and skip the sheet entirely.
        if (agreed.value) {
            action()
            return
        }
        // The action is stored before the sheet is shown, so onAccept can find it. A second call
        // while the sheet is open replaces the earlier action.
        pendingAction.value = action
        showSheet.value = true
    }

    // The outer column has two children. Because the Box below takes weight(1f), it gets all the
    // height left after the bottom block, and that block sits at the bottom of the page.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(colors.background)
                .padding(horizontal = PagePadding)
                .padding(top = ContentTopPadding, bottom = BottomPadding),
    ) {
        // Logo 与文案在剩余空间内居中；CTA 与协议行位于下方。
        Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The null contentDescription leaves the logo unnamed for screen readers. The
                // hidden tap gesture is attached after clipping, on the 60dp circle.
                Image(
                    painter = painterResource(R.drawable.logo_green),
                    contentDescription = null,
                    modifier = Modifier.size(60.dp).clip(CircleShape).secretTapGesture(onOpenDevOptions),
                )
                Spacer(Modifier.height(24.dp))
                Text(stringResource(R.string.login_title), color = colors.text, fontSize = 22.sp, fontWeight = FontWeight.Medium)
                Spacer(Modifier.height(14.dp))
                // The line height is 1.8 times the font size, so 13.5sp text gets 24.3sp lines.
                Text(stringResource(R.string.login_subtitle), color = colors.text3, fontSize = 13.5.sp, textAlign = TextAlign.Center, lineHeight = 13.5.sp * 1.8f)
            }
        }

        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // A fixed 164dp gap keeps the button at least that far below the weighted area above.
            Spacer(Modifier.height(CnButtonTopGap))
            // The click goes through requireAgreement. With the box unchecked, the sheet opens and
            // phone login starts only after Accept. With it checked, phone login starts at once.
            PrimaryButton(
                text = stringResource(R.string.login_cta),
                onClick = { requireAgreement(onStartPhoneLogin) },
            )

            Spacer(Modifier.height(18.dp))

            // Ticking the box here sets agreed directly, so later button taps skip the sheet.
            AgreementRow(
                checked = agreed.value,
                onCheckedChange = { agreed.value = it },
                onOpenLegalDoc = onOpenLegalDoc,
            )
        }
    }

    // The sheet is composed only while showSheet is true. Swiping it away or tapping the scrim
    // hides it but leaves pendingAction set until the next requireAgreement call or button press
    // replaces or clears it.
    if (showSheet.value) {
        ModalBottomSheet(
            onDismissRequest = { showSheet.value = false },
            sheetState = sheetState,
            shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
            containerColor = colors.surface,
        ) {
            // In onAccept, agreed is set before the stored action runs, so a nested
            // requireAgreement call from that action runs immediately. pendingAction is cleared
            // afterwards so the action cannot run a second time.
            AgreementSheetContent(
                onOpenLegalDoc = onOpenLegalDoc,
                onReject = {
                    pendingAction.value = null
                    showSheet.value = false
                },
                onAccept = {
                    agreed.value = true
                    showSheet.value = false
                    pendingAction.value?.invoke()
                    pendingAction.value = null
                },
            )
        }
    }
}

@Composable
private fun AgreementSheetContent(
    onOpenLegalDoc: (LegalDoc) -> Unit,
    onReject: () -> Unit,
    onAccept: () -> Unit,
) {
    // Lays out the sheet as a title, then the privacy and terms links side by side, then the
    // reject and accept buttons in one row.
    val colors = com.calsatec.jiliu.designsystem.theme.JiLiuTheme.colors
    Column(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .padding(bottom = 36.dp),
        horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally,
    ) {
        androidx.compose.material3.Text(
            text = androidx.compose.ui.res.stringResource(com.calsatec.jiliu.R.string.agreement_sheet_title),
            color = colors.text,
            fontSize = 15.5.sp,
            fontWeight = androidx.compose.ui.text.font.FontWeight.Medium,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
        )
        Spacer(Modifier.height(14.dp))
        androidx.compose.foundation.layout.Row(
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp),
            verticalAlignment = androidx.compose.ui.Alignment.Top,
        ) {
            LegalLinkText(LegalDoc.Privacy, onOpenLegalDoc)
            LegalLinkText(LegalDoc.Terms, onOpenLegalDoc)
        }
        Spacer(Modifier.height(22.dp))
        androidx.compose.foundation.layout.Row(
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp),
            verticalAlignment = androidx.compose.ui.Alignment.Top,
        ) {
            // Each button's Box has weight(1f), so the two buttons split the row width equally
            // after the 12dp gap between them.
            androidx.compose.foundation.layout.Box(
                modifier = Modifier.weight(1f),
                contentAlignment = androidx.compose.ui.Alignment.TopStart,
            ) {
                SecondaryButton(
                    text = androidx.compose.ui.res.stringResource(com.calsatec.jiliu.R.string.agreement_sheet_reject),
                    onClick = onReject,
                    contentColor = colors.text2,
                )
            }
            androidx.compose.foundation.layout.Box(
                modifier = Modifier.weight(1f),
                contentAlignment = androidx.compose.ui.Alignment.TopStart,
            ) {
                PrimaryButton(
                    text = androidx.compose.ui.res.stringResource(com.calsatec.jiliu.R.string.agreement_sheet_accept),
                    onClick = onAccept,
                )
            }
        }
    }
}

/**
 * Shows the document's own title as tappable text and hands that same LegalDoc back to the caller
 * when tapped.
 */
@Composable
private fun LegalLinkText(
    doc: LegalDoc,
    onClick: (LegalDoc) -> Unit,
) {
    val colors = JiLiuTheme.colors
    Text(
        text = stringResource(doc.titleRes),
        modifier = Modifier.clickable { onClick(doc) },
        color = colors.primaryHover,
        fontSize = 13.sp,
    )
}

/**
 * Builds a divider row with a label, then three secondary sign-in buttons stacked with 12dp gaps.
 */
@Composable
private fun OverseaLoginButtons(onClick: () -> Unit) {
    val colors = JiLiuTheme.colors
    Column(Modifier.fillMaxWidth()) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // 两侧分隔线等宽（weight 1:1），分隔文字居中
            Box(modifier = Modifier.weight(1f).height(1.dp).background(colors.border))
            Text(
                stringResource(R.string.login_oversea_divider),
                color = colors.text3,
                fontSize = 12.sp,
                modifier = Modifier.padding(horizontal = 12.dp),
            )
            Box(modifier = Modifier.weight(1f).height(1.dp).background(colors.border))
        }
        Spacer(Modifier.height(20.dp))

        // All three buttons call the same onClick, so the caller cannot tell which one was tapped.
        SecondaryButton(text = stringResource(R.string.login_with_line), onClick = onClick)

        Spacer(Modifier.height(12.dp))

        SecondaryButton(text = stringResource(R.string.login_with_apple), onClick = onClick)

        Spacer(Modifier.height(12.dp))

        SecondaryButton(text = stringResource(R.string.login_with_google), onClick = onClick)
    }
}

/**
 * Makes the whole row one tap target. Any tap on it calls onCheckedChange with the opposite of the
 * current checked value.
 */
@Composable
private fun AgreementRow(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onOpenLegalDoc: (LegalDoc) -> Unit,
) {
    val colors = JiLiuTheme.colors
    // The interaction source is remembered with the row, and together with indication = null the
    // row shows no ripple when tapped.
    val interactionSource = remember { MutableInteractionSource() }
    // The template string is turned into annotated text in which the privacy and terms names
    // become links in primaryHover color, each opening its own LegalDoc.
    val agreementText = stringResource(R.string.login_agreement)
    val annotated =
        agreementAnnotatedText(
            template = agreementText,
            privacyName = stringResource(R.string.agreement_privacy_name),
            termsName = stringResource(R.string.agreement_terms_name),
            linkColor = colors.primaryHover,
            onPrivacyClick = { onOpenLegalDoc(LegalDoc.Privacy) },
            onTermsClick = { onOpenLegalDoc(LegalDoc.Terms) },
        )

    Row(
        modifier =
            Modifier.clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onCheckedChange(!checked) },
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The description is attached through semantics so screen readers can name the checkbox,
        // which has no visible label of its own.
        val checkboxDescription = stringResource(R.string.login_agreement_checkbox)
        // The checkbox gets no callback, so the row's click handler is the one that flips the
        // value.
        CircleCheckbox(
            checked = checked,
            onCheckedChange = null,
            modifier = Modifier.semantics { contentDescription = checkboxDescription },
        )

        Spacer(Modifier.width(8.dp))

        Text(
            text = annotated,
            color = colors.text3,
            fontSize = 11.5.sp,
        )
    }
}
