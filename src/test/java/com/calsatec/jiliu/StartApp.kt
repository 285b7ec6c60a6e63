package com.calsatec.jiliu

import android.graphics.Bitmap
import android.graphics.Canvas
import com.calsatec.jiliu.testing.AppHarness
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README), not a test: starts the backend stand-in on 127.0.0.1, points the
 * dev env `local` at it, launches MainActivity in Robolectric (the host), lets it run for a few
 * seconds and saves what the screen shows to target/start.png. The test command does not run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val harness = AppHarness().launch()
        println("backend stand-in listening on ${harness.backend.baseUrl}")
        runCatching { harness.waitUntil(5_000) { false } }
        val root = harness.activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/start.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen saved to ${out.absolutePath}: ${harness.texts()}")
        harness.stop()
    }
}
