package registry

import java.util.concurrent.ConcurrentHashMap
import scope.Scope
import scope.ScopeKey

/** The scopes already made, by key. */
object ScopeRegistry {
    val scopes = ConcurrentHashMap<ScopeKey, Scope>()
}
