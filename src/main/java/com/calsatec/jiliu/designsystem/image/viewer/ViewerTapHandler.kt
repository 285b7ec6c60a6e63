/*
 * Reads the container size, transform and chrome flag from shared state when each tap arrives, so
 * it always uses the latest layout and zoom. contentSize is fixed when the handler is built.
 */
package com.calsatec.jiliu.designsystem.image.viewer

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * 原图查看器的单击 / 双击分发：单击切换工具栏显隐；
 * 双击在内容尺寸已知时经 [ViewerTransform.doubleTapTarget] 取目标态并交给 [ViewerMotion.animateTo] 动画过去。
 */
internal class ViewerTapHandler(
    private val contentSize: Size,
    private val motion: ViewerMotion,
    private val transform: MutableState<ViewerTransform>,
    private val containerSize: MutableState<Size>,
    private val chromeVisible: MutableState<Boolean>,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // With onDoubleTap set, detectTapGestures waits out the double-tap timeout before calling
        // onTap, so single taps toggle the chrome after a short delay.
        detectTapGestures(
            onDoubleTap = { tap ->
                val box = containerSize.value
                if (contentSize != Size.Zero) {
                    // The container size is read once, so the target and the animation both use
                    // the same bounds.
                    motion.animateTo(
                        transform.value.doubleTapTarget(tap, box.center, box, contentSize),
                        box,
                        contentSize,
                    )
                }
            },
            onTap = { chromeVisible.value = !chromeVisible.value },
        )
    }
}
