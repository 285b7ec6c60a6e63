/*
 * Describes a sync_state row: an integer key plus sync progress kept as nullable cursors and two
 * done flags, all defaulting to empty or false.
 */
package com.calsatec.jiliu.features.records.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sync_state")
public data class SyncStateEntity(
    @PrimaryKey val id: Int = 0,
    val syncCursor: String? = null,
    val fullPullDone: Boolean = false,
    val recordsPageCursor: String? = null,
    val outputsFullPullDone: Boolean = false,
    val outputsPageCursor: String? = null,
) {
    public companion object {
        /**
         * Equals id's default, so SyncStateEntity() addresses this row.
         */
        public const val SINGLETON_ID: Int = 0
    }
}
