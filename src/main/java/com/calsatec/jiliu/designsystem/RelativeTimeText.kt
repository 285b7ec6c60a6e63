package com.calsatec.jiliu.designsystem

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.calsatec.jiliu.R
import com.calsatec.jiliu.support.RelativeTime
import com.calsatec.jiliu.support.RelativeTimes

/**
 * Human relative time for [raw]. The classification lives in [RelativeTimes]; this only formats it
 * against the string resources. Returns null when [raw] can't be classified.
 */
@Composable
fun relativeTimeText(raw: String?): String? {
    // Plural lookups go through the context's resources.
    val context = LocalContext.current
    return when (val rt = RelativeTimes.of(raw)) {
        // This returns null when the input can't be classified, so the caller decides what to show
        // instead.
        null -> null
        RelativeTime.JustNow -> stringResource(R.string.time_just_now)
        RelativeTime.Yesterday -> stringResource(R.string.time_yesterday)
        is RelativeTime.MinutesAgo -> context.resources
            .getQuantityString(R.plurals.time_minutes_ago, rt.minutes, rt.minutes)
        is RelativeTime.HoursAgo -> context.resources
            .getQuantityString(R.plurals.time_hours_ago, rt.hours, rt.hours)
        is RelativeTime.DaysAgo -> context.resources
            .getQuantityString(R.plurals.time_days_ago, rt.days, rt.days)
        is RelativeTime.OnDate -> rt.date // date text passed through as is
    }
}
