package com.calsatec.jiliu.features.knowledgebases.detail

import com.calsatec.jiliu.api.models.OutputListItemOut
import com.calsatec.jiliu.features.outputs.OutputCardUi
import com.calsatec.jiliu.features.outputs.OutputStatus

private fun OutputListItemOut.toCardUi(): OutputCardUi {
    // An unknown status is only logged; the item is still mapped with its raw status rather than
    // dropped.
    OutputStatus.logIfUnknown(this.status)
    return OutputCardUi(
        id = this.id.toString(),
        title = this.title,
        type = this.outputType,
        status = this.status,
        topic = this.topic,
        createdAt = this.createdAt,
        durationSeconds = this.durationSeconds,
        docType = this.docType,
        imageStyle = this.imageStyle,
    )
}
