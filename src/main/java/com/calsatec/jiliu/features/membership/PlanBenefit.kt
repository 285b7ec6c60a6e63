/*
 * Describes each row of the plan benefit table as a string resource, a display format and a getter
 * that reads one quota from a PlanOut as a nullable Long, widening Int fields so one getter type
 * fits every row. valueIn turns a plan into a BenefitValue that tells apart a missing plan, an
 * absent quota shown as unlimited, and a formatted literal.
 */
package com.calsatec.jiliu.features.membership

import com.calsatec.jiliu.R
import com.calsatec.jiliu.api.models.PlanOut
import com.calsatec.jiliu.support.formatBytes

// 权益对照表的各维度行:文案资源、展示格式,以及从套餐里取值的方式。
// count 是裸数、duration 带单位换算、bytes 走 formatBytes。
enum class PlanBenefit(
    val labelRes: Int,
    private val format: BenefitFormat,
    private val valueOf: (PlanOut) -> Long?,
) {
    DailyIngestSources(
        R.string.membership_row_daily_ingest_sources,
        BenefitFormat.Count,
        { plan -> plan.dailyIngestSources?.toLong() },
    ),
    DailyMediaParseSeconds(
        R.string.membership_row_daily_media_parse,
        BenefitFormat.Duration,
        { plan -> plan.dailyMediaParseSeconds?.toLong() },
    ),
    DailyOutputMediaSeconds(
        R.string.membership_row_daily_output_media,
        BenefitFormat.Duration,
        { plan -> plan.dailyOutputMediaSeconds?.toLong() },
    ),
    DailyOutputDocs(
        R.string.membership_row_daily_output_docs,
        BenefitFormat.Count,
        { plan -> plan.dailyOutputDocs?.toLong() },
    ),
    DailyOutputImages(
        R.string.membership_row_daily_output_images,
        BenefitFormat.Count,
        { plan -> plan.dailyOutputImages?.toLong() },
    ),
    MaxKnowledgeBases(
        R.string.membership_row_max_knowledge_bases,
        BenefitFormat.Count,
        { plan -> plan.maxKnowledgeBases?.toLong() },
    ),
    MaxSourcesPerKnowledgeBase(
        R.string.membership_row_max_sources_per_kb,
        BenefitFormat.Count,
        { plan -> plan.maxSourcesPerKnowledgeBase?.toLong() },
    ),
    /**
     * storageBytes is passed through as it is, since the getter type shows it is already a
     * nullable Long.
     */
    StorageBytes(
        R.string.membership_row_storage,
        BenefitFormat.Bytes,
        { plan -> plan.storageBytes },
    );

    /**
     * A null plan yields Missing before the getter runs, so Missing takes priority over Unlimited.
     * With dailyOutputDocs = 5 the DailyOutputDocs row gives Literal("5"); with it null, the row
     * gives Unlimited.
     */
    fun valueIn(plan: PlanOut?): BenefitValue {
        if (plan == null) return BenefitValue.Missing
        val raw = valueOf.invoke(plan)
            // 取不到值视为不限。
            ?: return BenefitValue.Unlimited
        // This when has no else branch, so adding a BenefitFormat needs a case here; Duration
        // values are handed to durationValueOf.
        return when (format) {
            BenefitFormat.Count -> BenefitValue.Literal(raw.toString())
            BenefitFormat.Duration -> durationValueOf(raw)
            BenefitFormat.Bytes -> BenefitValue.Literal(formatBytes(raw).toString())
        }
    }
}
