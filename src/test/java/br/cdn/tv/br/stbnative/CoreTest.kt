/*
 * Runs the app's core helpers under Robolectric and checks what each one visibly does.
 * TaskRunnable, DispatchRunnable, MixedCallback and MultiActionHandler pick their behavior from an
 * integer kind in the first argument, so each kind gets its own case. Stub supplies the seeded
 * application and preferences, and the HTTP test uses real loopback sockets.
 */
package br.cdn.tv.br.stbnative

import G.MixedCallback
import G.MultiActionHandler
import android.view.KeyEvent.ACTION_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.View
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.ui.DispatchRunnable
import app.ui.EventHandler
import app.ui.ResultCallback
import app.auth.AuthViewModel
import app.ui.TaskRunnable
import app.util.CoreUtils
import br.cdn.tv.br.stbnative.utils.fetch
import br.cdn.tv.br.stbnative.utils.httpClient
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import event.EventPayload
import executor.WorkerThreadFactory
import failure.FailureAccess
import java.io.*
import java.net.ServerSocket
import java.nio.ByteBuffer
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.*
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import posting.PostSink
import queue.PostQueue
import registry.ScopeRegistry
import scope.Scope
import scope.ScopeKey
import serial.Decodable
import serial.Descriptor
import transition.ViewPropertyState
import wrapping.WrappedResult

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    @Test
    fun dependencyProviderBuildsEachViewModelOnTheAppContainer() {
        Stub.seed()
        // A name's position in this list is the index passed to viewModel: 0 for AdultPassword up
        // to 11 for Vod.
        val names = "AdultPassword Channels Drm Auth Epg Language Main Details Live Profile Provider Vod".split(" ")
        // inEPG starts false and is true once the view models are built, so building them writes
        // it.
        assertFalse(Stub.pref.getBoolean("inEPG", false))
        names.forEachIndexed { index, name -> assertEquals(name + "ViewModel", Stub.app.viewModel<Any>(index)!!::class.simpleName) }
        // The auth view model must hold the very SharedPreferences instance the test seeded.
        assertSame(Stub.pref, Stub.app.viewModel<AuthViewModel>(3).pref)
        assertTrue(Stub.pref.getBoolean("inEPG", false))
        // Index 12 is one past the last name and must fail with an AssertionError.
        assertThrows(AssertionError::class.java) { Stub.app.viewModel<Any>(12) }
    }

    /**
     * Keeps successes and failures in one list so their order is checked; toString gives the name
     * asserted below.
     */
    private class Recorder : ResultCallback {
        val seen = mutableListOf<Any?>()
        override fun onSuccess(result: Any?) { seen += result }
        override fun onFailure(throwable: Throwable?) { seen += throwable }
        override fun toString() = "Recorder"
    }

    @Test
    fun taskRunnableHandsFuturesQueuesWorkersAndDrawListeners() {
        val recorder = Recorder()
        val boom = IllegalStateException("boom")
        // Kind 0 hands a future's outcome to the callback: 7 for the completed future, the cause
        // itself for the failed one.
        TaskRunnable(0, CompletableFuture.completedFuture(7), recorder).run()
        TaskRunnable(0, CompletableFuture.failedFuture<Int>(boom), recorder).run()
        // This future never completes, yet boom is still reported, read through tryGetFailure
        // without blocking.
        val early = object : CompletableFuture<Int>(), FailureAccess { override fun tryGetFailure() = boom }
        TaskRunnable(0, early, recorder).run()
        assertEquals(listOf(7, boom, boom), recorder.seen)
        assertEquals("TaskRunnable{Recorder}", TaskRunnable(0, null, recorder).toString())

        // A head node of kind 14 links one node holding "post", which kind 1 polls into the sink.
        val queue = PostQueue(14, false).apply { back = PostQueue(0, false).apply { baseTask = "post" } }
        val posts = mutableListOf<Any?>()
        TaskRunnable(1, queue, PostSink { posts += it }).run()
        assertEquals(listOf<Any?>("post"), posts)
        // After the only post is taken the chain is empty, so running again throws
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { TaskRunnable(1, queue, PostSink { posts += it }).run() }
        assertThrows(IllegalStateException::class.java) { TaskRunnable(PostSink { posts += it }).run() }

        val uncaught = mutableListOf<Throwable>()
        // Runs a worker thread's body and returns the StrictMode policy it saw; the body's
        // exception must never reach the uncaught handler.
        fun policy(strict: Boolean): String {
            var seen = ""
            WorkerThreadFactory(strict).newThread {
                seen = android.os.StrictMode.getThreadPolicy().toString()
                throw IllegalStateException("swallowed")
            }.apply { setUncaughtExceptionHandler { _, e -> uncaught += e }; start(); join() }
            return seen
        }
        assertNotEquals(policy(false), policy(true))
        assertTrue(uncaught.isEmpty())

        val view = View(Stub.app)
        val state = ViewPropertyState(view).apply { tracker.pending += Runnable {} }
        view.viewTreeObserver.addOnDrawListener(state)
        // On the main thread, kind 3 cancels the tracker, drops its pending work and leaves
        // HardwareState enabled.
        TaskRunnable(3, state, state).run()
        assertTrue(state.tracker.cancelled)
        assertTrue(state.tracker.pending.isEmpty())
        assertTrue(bitmap.HardwareState.getInstance().enabled.get())
        // The same call from another thread throws IllegalArgumentException, which is captured
        // into posts for the check.
        val offMain = Thread { runCatching { TaskRunnable(3, state, state).run() }.onFailure { posts += it } }
        offMain.start(); offMain.join()
        assertTrue(posts.last() is IllegalArgumentException)
    }

    @Test
    fun dispatchRunnableHandsTheEventToItsHandler() {
        val events = mutableListOf<EventPayload>()
        DispatchRunnable(0, EventHandler { events += it }, EventPayload("play", 3)).run()
        assertEquals(listOf(EventPayload("play", 3)), events)
    }

    @Test
    fun lazyValuesComputeOncePerMode() {
        // Each mode, SYNCHRONIZED, PUBLICATION and NONE, must run the initializer once and return
        // 1 on both reads.
        for (mode in LazyThreadSafetyMode.values()) {
            val calls = AtomicInteger()
            val lazy = CoreUtils.createLazy(mode) { calls.incrementAndGet() }
            assertEquals(1, lazy.get())
            assertEquals(1, lazy.get())
            assertEquals(1, calls.get())
        }
        val calls = AtomicInteger()
        // The 50 ms sleep keeps the first caller inside the initializer while the other three
        // threads arrive.
        val shared = CoreUtils.createSynchronizedLazy { Thread.sleep(50); calls.incrementAndGet() }
        val threads = List(4) { Thread { shared.get() }.apply { start() } }
        threads.forEach { it.join() }
        assertEquals(1, calls.get())
    }

    /**
     * Records the first byte each call reads; getOrientation reads one more byte to move the
     * stream further.
     */
    private class Parser(val orientation: Int, val type: ImageType, val reads: MutableList<Int>) : ImageHeaderParser {
        override fun getOrientation(stream: InputStream, pool: ArrayPool): Int {
            reads += stream.read(); stream.read()
            return orientation
        }
        override fun getType(stream: InputStream): ImageType { reads += stream.read(); return type }
        override fun getType(buffer: ByteBuffer): ImageType { reads += buffer.get().toInt(); return type }
        override fun getOrientation(buffer: ByteBuffer, pool: ArrayPool) = orientation
    }

    @Test
    fun headerParsersAreTriedInOrderFromTheStart() {
        val pool = LruArrayPool()
        val reads = mutableListOf<Int>()
        // The first parser answers UNKNOWN and -1, so the second parser answers and the third is
        // never reached.
        val parsers = listOf(Parser(-1, ImageType.UNKNOWN, reads), Parser(6, ImageType.PNG, reads), Parser(3, ImageType.JPEG, reads))
        // With markSupported false, the stream cannot rewind through its own mark and reset.
        fun stream() = object : FilterInputStream(ByteArrayInputStream(byteArrayOf(9, 8, 7))) { override fun markSupported() = false }
        assertEquals(6, CoreUtils.getOrientation(parsers, stream(), pool))
        assertEquals(ImageType.PNG, CoreUtils.getImageType(parsers, stream(), pool))
        assertEquals(ImageType.PNG, CoreUtils.getImageTypeFromBuffer(parsers, ByteBuffer.wrap(byteArrayOf(9, 8))))
        // Six reads of 9: two parsers each for orientation, stream type and buffer type, and each
        // parser starts at the first byte although the one before it consumed input.
        assertEquals(listOf(9, 9, 9, 9, 9, 9), reads)
        // A null stream or buffer, or an empty parser list, gives -1 or UNKNOWN.
        assertEquals(-1, CoreUtils.getOrientation(parsers, null, pool))
        assertEquals(ImageType.UNKNOWN, CoreUtils.getImageType(emptyList(), stream(), pool))
        assertEquals(ImageType.UNKNOWN, CoreUtils.getImageTypeFromBuffer(parsers, null))
    }

    @Test
    fun smallUtilitiesGiveTheirValues() {
        val out = StringBuilder()
        // Null is written as "null", the char and the number as themselves, and a given transform
        // turns 12 into "<12>".
        CoreUtils.appendValue(out, null, null)
        CoreUtils.appendValue(out, 'x', null)
        CoreUtils.appendValue(out, 12, null)
        CoreUtils.appendValue(out, 12, { "<$it>" })
        assertEquals("nullx12<12>", out.toString())
        // In LazyThreadSafetyMode's declaration order, index 2 is NONE.
        assertEquals(LazyThreadSafetyMode.NONE, CoreUtils.createEnumEntries(arrayOf(*LazyThreadSafetyMode.values()))[2])
        val nullable = object : Decodable { override fun getDescriptor() = Descriptor { true } }
        val plain = object : Decodable { override fun getDescriptor() = Descriptor { false } }
        // A decoder already described as nullable comes back unchanged; a non-nullable one is
        // wrapped in WrappedResult.
        assertSame(nullable, CoreUtils.wrapIfNeeded(nullable))
        assertTrue((CoreUtils.wrapIfNeeded(plain) as WrappedResult).getDescriptor().isNullable())
        val key = ScopeKey("home")
        // A key already in ScopeRegistry returns that same scope; an unknown key gets a new scope
        // carrying it.
        val known = Scope(key).also { ScopeRegistry.scopes[key] = it }
        assertSame(known, CoreUtils.findOrCreateScope(key))
        assertEquals(ScopeKey("other"), CoreUtils.findOrCreateScope(ScopeKey("other"))!!.key)
    }

    @Test
    fun keyAndKeyboardFunctionObjects() {
        var hidden = 0
        val keyboard = object : SoftwareKeyboardController {
            override fun show() {}
            override fun hide() { hidden++ }
        }
        // Kind 0 hides the given keyboard once and returns Unit; with no keyboard it does nothing.
        assertEquals(Unit, MultiActionHandler(0, keyboard, null).invoke(null))
        assertEquals(Unit, MultiActionHandler(0, null, null).invoke("ignored"))
        assertEquals(1, hidden)
        val other = KeyEvent(android.view.KeyEvent(ACTION_DOWN, android.view.KeyEvent.KEYCODE_A))
        // Kind 0 with a key other than D-pad center, here A, returns false.
        assertEquals(false, MixedCallback(0, null, null).invoke(other))
        // D-pad center with a FocusRequester attached to no composable throws
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) {
            MixedCallback(0, androidx.compose.ui.focus.FocusRequester(), null).invoke(KeyEvent(android.view.KeyEvent(ACTION_DOWN, KEYCODE_DPAD_CENTER)))
        }
        val handed = mutableListOf<Any?>()
        // Kind 2 calls d with the stored value first and the invoked argument second.
        MixedCallback(2, t3.l_2 { a, b -> handed += a.value; handed += b.value }, R2.c_2("first")).invoke(R2.c_2("second"))
        assertEquals(listOf<Any?>("first", "second"), handed)
    }

    @Test
    fun httpAwaitFailsOnErrorsAndCancelsCleanly() = runBlocking {
        // runBlocking is nested because assertThrows takes a plain lambda; the failed loopback
        // connection must surface as IOException.
        assertThrows(IOException::class.java) { runBlocking { httpClient.fetch("http://127.0.0.1:9/".toHttpUrl()) } }
        // Port 0 picks a free port, and the server accepts but never answers, so the request stays
        // in flight.
        ServerSocket(0).use { silent ->
            val request = async(Dispatchers.IO) { httpClient.fetch("http://127.0.0.1:${silent.localPort}/".toHttpUrl()) }
            val accepted = silent.accept()
            // Cancelling the coroutine must reach the OkHttp call through await's cancellation
            // handler, leaving no running call uncancelled.
            request.cancel()
            request.join()
            assertTrue(request.isCancelled)
            assertTrue(httpClient.dispatcher.runningCalls().all { it.isCanceled() })
            accepted.close()
        }
    }
}
