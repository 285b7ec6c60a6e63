package com.calsatec.jiliu.features.records.picker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.DialogDimBehind
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.designsystem.asString
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

// 弹窗背后遮罩的透明度。
private const val DIM_ALPHA = 0.42f

// "知识库已满" 居中弹窗：标题 + 带名称的说明 +「知道了」按钮。
@Composable
fun KnowledgeBaseFullDialog(names: List<UiText>, onDismiss: () -> Unit) {
    // Because map is inline, stringResource can be called inside it. Two names A and B become
    // quote(A), then the separator, then quote(B). An empty list puts no names in the body.
    val colors = JiLiuTheme.colors
    // 每个名称套引号模板，再用分隔符拼接。
    val parts = names.map { stringResource(R.string.records_kb_full_name_quote, it.asString()) }
        .joinToString(stringResource(R.string.records_kb_full_join))

    // Platform default width is turned off so the card's width comes from fillMaxWidth minus the
    // 34dp side margins. Back press, an outside tap and the button all end in onDismiss.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        DialogDimBehind(DIM_ALPHA)
        // Modifier order matters here. The 34dp padding comes before clip and background, so it is
        // an outer margin around the card. The later padding sits inside the rounded surface.
        Column(
            modifier = Modifier
                .padding(horizontal = 34.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(colors.surface)
                .padding(start = 20.dp, end = 20.dp, top = 22.dp, bottom = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // 标题 {15.5sp, SemiBold}
            Text(
                text = stringResource(R.string.records_kb_full_title),
                modifier = Modifier.fillMaxWidth(),
                color = colors.text,
                fontSize = 15.5.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
            // 说明 {14sp, 行高 23.8sp, 上边距 14dp}
            Text(
                text = stringResource(R.string.records_kb_full_body, parts),
                modifier = Modifier.fillMaxWidth().padding(top = 14.dp),
                color = colors.text2,
                fontSize = 14.sp,
                lineHeight = 23.8.sp,
                textAlign = TextAlign.Center,
            )
            // 按钮 {上边距 20dp, 高 40dp, 水平内边距 26dp, primary 底色, 圆角 11dp}
            Button(
                onClick = onDismiss,
                shape = RoundedCornerShape(11.dp),
                contentPadding = PaddingValues(horizontal = 26.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colors.primary,
                    contentColor = colors.onPrimary,
                ),
                modifier = Modifier.padding(top = 20.dp).height(40.dp),
            ) { Text(stringResource(R.string.records_kb_full_ok), color = Color.Unspecified) }
        }
    }
}
