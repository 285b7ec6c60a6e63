package com.calsatec.jiliu.testing

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.calsatec.jiliu.app.JiLiuApplication
import com.calsatec.jiliu.app.MainActivity
import com.calsatec.jiliu.networking.DevEnv
import com.calsatec.jiliu.networking.DevEnvStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer
import stubs.keystore.AndroidKeyStoreStub
import java.time.Duration

/**
 * Drives the app as the program joins it: the backend stand-in on 127.0.0.1, the dev env `local`
 * pointed at it, MainActivity under Robolectric, and the Compose semantics tree for finding and
 * clicking what a user sees.
 */
class AppHarness(
    val backend: BackendServer = BackendServer(0, -1).start(),
    pauseFrames: Boolean = false,
) {
    val app = RuntimeEnvironment.getApplication() as JiLiuApplication
    lateinit var controller: ActivityController<MainActivity>

    init {
        AndroidKeyStoreStub.install()
        if (pauseFrames) {
            // Frames wait for the clock instead of advancing it, so an endless animation (a
            // blinking cursor, a sheet) cannot keep advance() from returning.
            org.robolectric.shadows.ShadowChoreographer.setPaused(true)
            forgetDataStores()
        }
        unstickComposeDispatcher()
        runBlocking {
            DevEnvStore(app, CoroutineScope(Dispatchers.IO)).save(DevEnv("local", "127.0.0.1", backend.port.toString()))
        }
    }

    /**
     * Compose keeps one process-wide main dispatcher bound to the first test's Choreographer.
     * Robolectric clears the main looper's queue after each test, so the frame and trampoline
     * messages that dispatcher had posted are gone while its "already scheduled" flags stay set,
     * and no later test would ever get a frame. Clearing the flags lets it post again.
     */
    private fun unstickComposeDispatcher() {
        val dispatcher = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor]!!
        for (name in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
            ReflectionHelpers.setField(dispatcher, name, false)
        }
        val choreographer = ReflectionHelpers.getField<android.view.Choreographer>(dispatcher, "choreographer")
        ReflectionHelpers.setField(choreographer, "mFrameScheduled", false)
    }

    /**
     * `by preferencesDataStore` keeps one instance per process in a static delegate, and Robolectric
     * keeps statics from test to test: drop them so each test reads its own fresh files.
     */
    private fun forgetDataStores() {
        val loader = AppHarness::class.java.classLoader!!
        val root = java.io.File(loader.getResource("com/calsatec/jiliu/app/MainActivity.class")!!.toURI()).parentFile.parentFile
        root.walkTopDown().filter { it.name.endsWith(".class") && "preferencesDataStore" in it.readText(Charsets.ISO_8859_1) }.forEach { f ->
            val cls = Class.forName("com.calsatec.jiliu." + f.relativeTo(root).path.removeSuffix(".class").replace('/', '.'), false, loader)
            cls.declaredFields.filter { java.lang.reflect.Modifier.isStatic(it.modifiers) && it.name.endsWith("\$delegate") }.forEach {
                it.isAccessible = true
                val delegate = it.get(null) ?: return@forEach
                runCatching { delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null) }
            }
        }
    }

    fun launch(intent: android.content.Intent? = null): AppHarness {
        controller = (if (intent != null) Robolectric.buildActivity(MainActivity::class.java, intent)
        else Robolectric.buildActivity(MainActivity::class.java)).setup()
        return this
    }

    val activity: MainActivity get() = controller.get()

    fun stop() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        backend.stop()
    }

    /** Lets the main looper run [millis] of virtual time in frame-sized steps. */
    fun advance(millis: Long = 16) {
        var left = millis
        while (left > 0) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS)
            // Robolectric never draws, and Compose lays out a changed subtree (a lazy list's new
            // items) in its next draw: run that layout here, as a drawn frame would.
            roots().filter { it.hasPendingMeasureOrLayout }.forEach { it.measureAndLayoutForTest() }
            left -= 16
        }
    }

    /** Runs frames until [condition] holds, letting real threads (network, disk) work between them. */
    fun waitUntil(timeoutMillis: Long = 30_000, what: String = "condition", condition: () -> Boolean) {
        val end = System.nanoTime() + Duration.ofMillis(timeoutMillis).toNanos()
        while (!condition()) {
            if (System.nanoTime() > end) throw AssertionError("timed out waiting for $what; screen: ${texts()}")
            advance(32)
            Thread.sleep(5)
        }
    }

    private fun roots(): List<ViewRootForTest> {
        val found = mutableListOf<ViewRootForTest>()
        fun walk(view: View) {
            if (view is ViewRootForTest) found += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        // Dialogs and sheets are windows of their own: walk every root view the window manager has.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = ReflectionHelpers.getField<List<View>>(global, "mViews").toList()
        views.forEach(::walk)
        return found
    }

    fun nodes(): List<SemanticsNode> = roots().flatMap { root ->
        // Robolectric never draws the window here (the view root is not app-visible), and Compose
        // measures changes that cannot resize the root only while drawing: lay out before reading.
        root.measureAndLayoutForTest()
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            all += node
            node.children.forEach(::walk)
        }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
        all
    }

    private fun SemanticsNode.label(): String = buildList {
        config.getOrNull(SemanticsProperties.Text)?.forEach { add(it.text) }
        config.getOrNull(SemanticsProperties.EditableText)?.let { add(it.text) }
        config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { add(it) }
    }.joinToString(" ")

    fun texts(): List<String> = nodes().map { it.label() }.filter { it.isNotBlank() }

    fun find(text: String): SemanticsNode? = nodes().firstOrNull { it.label().contains(text) }

    fun has(text: String): Boolean = find(text) != null

    fun waitFor(text: String, timeoutMillis: Long = 30_000) = waitUntil(timeoutMillis, "\"$text\"") { has(text) }

    /** Runs frames until nothing shows [text]: a closing dialog or sheet, a toast timing out. */
    fun waitGone(text: String, timeoutMillis: Long = 30_000) = waitUntil(timeoutMillis, "\"$text\" gone") { !has(text) }

    /** Clicks the node showing [text], or its nearest clickable ancestor. */
    fun click(text: String) {
        waitFor(text)
        var node: SemanticsNode? = find(text)
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        checkNotNull(node) { "nothing clickable around \"$text\"" }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        advance(100)
    }

    /** Types into the [index]th editable field on screen. */
    fun type(value: String, index: Int = 0) {
        waitUntil(what = "a text field") { editable().size > index }
        editable()[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        advance(100)
    }

    private fun editable() = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }

    fun string(id: Int, vararg args: Any): String = app.getString(id, *args)
}
