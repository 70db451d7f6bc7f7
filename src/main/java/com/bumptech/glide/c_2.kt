package com.bumptech.glide

import com.google.common.util.concurrent.Uninterruptibles
import java.util.concurrent.Future

object c_2 {
    /** The done future's value, waiting uninterruptibly; a failure comes out as ExecutionException. */
    @JvmStatic
    fun c(future: Future<*>): Any? = Uninterruptibles.getUninterruptibly(future)
}
