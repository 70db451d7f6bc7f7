/*
 * Packs several unrelated background and UI tasks into one Runnable whose kind chooses the work
 * and how target and payload are cast. Kind 0 delivers a future's outcome to a ResultCallback, and
 * kind 1 moves one post from a PostQueue to a PostSink. Kind 2 runs a task on a Glide-style worker
 * thread, kind 3 stops a view-property tracker on the main thread, and every other kind starts a
 * VodLoader. toString() only describes kind 0 specially.
 */
package app.ui

import android.os.StrictMode
import android.util.Log
import androidx.lifecycle.lifecycleScope
import app.vod.VodLoader
import bitmap.HardwareState
import br.cdn.tv.br.stbnative.data.repository.VodService
import executor.WorkerThreadFactory
import failure.FailureAccess
import com.bumptech.glide.util.Util
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import com.google.common.util.concurrent.Uninterruptibles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import posting.PostSink
import queue.PostQueue
import strings.ToStringBuilder
import transition.ViewPropertyState

class TaskRunnable(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val payload: Any?) : Runnable {

    /**
     * Takes payload before target. The swapped flag is ignored and only changes the argument
     * order.
     */
    constructor(kind: Int, payload: Any?, swapped: Boolean, target: Any?) : this(kind, target, payload)

    /**
     * Builds a kind 1 task around a fresh PostQueue, which must receive a post before run() or the
     * poll finds nothing and throws.
     */
    constructor(sink: PostSink) : this(1, PostQueue(14, false), sink)

    override fun run() {
        when (kind) {
            0 -> {
                val callback = payload as ResultCallback
                val future = target as Future<*>
                // Uses the failure directly when the future exposes it without blocking
                if (future is FailureAccess) {
                    val failure = future.tryGetFailure()
                    if (failure != null) {
                        callback.onFailure(failure)
                        return
                    }
                }
                // Otherwise this blocks until the future finishes, ignoring interrupts. An
                // ExecutionException is unwrapped to its cause, any other throwable is passed on
                // as it is, and each failure path returns before onSuccess.
                val result = try {
                    Uninterruptibles.getUninterruptibly(future)
                } catch (e: ExecutionException) {
                    callback.onFailure(e.cause)
                    return
                } catch (throwable: Throwable) {
                    callback.onFailure(throwable)
                    return
                }
                callback.onSuccess(result)
            }
            1 -> {
                val post = (target as PostQueue).poll()
                // Each run consumes exactly one post, so every run needs an earlier matching
                // enqueue.
                if (post == null) {
                    throw IllegalStateException("No pending post available")
                } else {
                    (payload as PostSink).dispatch(post)
                }
            }

            3 -> {
                val hardwareState = HardwareState.getInstance()
                // Throws unless called on the main thread, so the hardware flag is only set once
                // this check passes.
                Util.assertMainThread()
                hardwareState.enabled.set(true)
                val state = payload as ViewPropertyState
                state.tracker.cancelled = true
                // The listener removed is the target, while the tracker and the view come from the
                // payload.
                state.view.viewTreeObserver.removeOnDrawListener(target as ViewPropertyState)
                state.tracker.pending.clear()
            }
            2 -> {
                // The policy makes any network use on this thread kill the process, and it stays
                // in force on the thread after the wrapped task ends.
                if ((payload as WorkerThreadFactory).strictMode) {
                    StrictMode.setThreadPolicy(
                        StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build()
                    )
                }
                try {
                    (target as Runnable).run()
                } catch (throwable: Throwable) {
                    // A throwing task is logged, if the tag allows ERROR, and then swallowed, so
                    // the worker thread survives it.
                    if (Log.isLoggable("GlideExecutor", Log.ERROR)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", throwable)
                    }
                }
            }

            else -> {
                val vodLoader = target as VodLoader
                val vodService = payload as VodService
                // Loading runs on the IO dispatcher inside the lifecycle scope of the loader's fragment,
                // so it is cancelled with that lifecycle.
                vodLoader.fragment.lifecycleScope.launch(Dispatchers.IO) {
                    vodLoader.load()
                }
            }
        }
    }

    override fun toString(): String {
        // For kind 0, a new PostQueue node holding the callback is linked after the builder's head
        // and becomes the new head. Every other kind uses the default Object.toString().
        when (kind) {
            0 -> {
                val callback = payload as ResultCallback
                val builder = ToStringBuilder(TaskRunnable::class.java.simpleName)
                val post = PostQueue(6, false)
                (builder.head as PostQueue).back = post
                builder.head = post
                post.baseTask = callback
                return builder.toString()
            }
        }
        return super.toString()
    }
}
