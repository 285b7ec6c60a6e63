/*
 * Lists three preview states, each holding a lambda, so its StateViewSpecs factory runs only when
 * spec() is invoked.
 */
package com.calsatec.jiliu.features.devoptions

import com.calsatec.jiliu.designsystem.StateViewSpec
import com.calsatec.jiliu.designsystem.StateViewSpecs

internal enum class PreviewState(val spec: () -> StateViewSpec) {
    Network({ StateViewSpecs.network() }),
    LoadFailed({ StateViewSpecs.loadFailed() }),
    NotFound({ StateViewSpecs.notFound() }),
}
