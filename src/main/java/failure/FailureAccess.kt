package failure

/** A future that can tell its failure without blocking: null while pending or succeeded. */
interface FailureAccess {
    fun tryGetFailure(): Throwable?
}
