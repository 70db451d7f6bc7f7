/*
 * An event's name plus an optional value; data defaults to null.
 */
package event

data class EventPayload(val name: String, val data: Any? = null)
