package com.calsatec.jiliu.features.records

import androidx.annotation.StringRes

/** One entry of the add-source list: label resource plus the kind of source it opens. */
data class AddSourceEntry(
    @param:StringRes val labelRes: Int,
    val kind: Kind,
) {
    /**
     * Kind alone decides which source opens; labelRes is only the shown text.
     */
    enum class Kind { Photos, LocalFile, GoogleDrive }
}
