/*
 * Single-method callback that receives an event payload to act on.
 */
package app.ui

import event.EventPayload

fun interface EventHandler {
    fun handle(payload: EventPayload)
}
