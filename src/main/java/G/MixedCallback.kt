/*
 * One class plays several callback roles, chosen by kind. As a function it handles a Compose key
 * event, cancels an OkHttp Call, or passes two c_2 values to l_2.d. As an OkHttp Callback it
 * resumes the CancellableContinuation held in payload with the call's response or failure. target
 * and payload are cast differently for each kind, so the constructor arguments must match the kind
 * used.
 */
package G

import android.view.KeyEvent.KEYCODE_DPAD_CENTER

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.text.input.TextInputService

import java.io.IOException

import kotlinx.coroutines.CancellableContinuation

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import R2.c_2
import t3.l_2

class MixedCallback (
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : (Any?) -> Any?, Callback {
    override fun invoke(p: Any?): Any? {
        when (kind) {
            0 -> {
                val event = p as KeyEvent
                // Only DPAD center reacts: it focuses the target and, if a text input service was
                // given, opens the soft keyboard.
                if (event.key.nativeKeyCode == KEYCODE_DPAD_CENTER) {
                    (target as FocusRequester).requestFocus()
                    (payload as TextInputService?)?.showSoftwareKeyboard()
                }
                // False leaves the key event unconsumed, so other handlers still see it; kind 0
                // returns this rather than Unit.
                return false
            }
            1 -> {
                // Any exception from cancel is swallowed, so this branch does not throw.
                try {
                    (target as Call).cancel()
                } catch (ignored: Throwable) {}
            }
            else -> {
                (target as l_2).d(
                    payload as c_2,
                    p as c_2
                )
            }
        }
        return Unit
    }

    override fun onFailure(call: Call, e: IOException) {
        // A failure on a call that was canceled does not resume the continuation.
        if (!call.isCanceled()) (payload as CancellableContinuation<Response>).resumeWith(
            Result.failure(e)
        )
    }

    override fun onResponse(call: Call, response: Response) {
        (payload as CancellableContinuation<Response>).resumeWith(Result.success(response))
    }
}
