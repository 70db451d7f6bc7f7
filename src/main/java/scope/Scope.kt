/*
 * Keys name scopes, and ScopeFactory builds a new Scope for a key.
 */
package scope

data class ScopeKey(val name: String)

class Scope(val key: ScopeKey)

object ScopeFactory {
    fun create(key: ScopeKey): Scope? = Scope(key)
}
