package com.bumptech.glide

object e {
    /** The text to show; null gives empty. */
    @JvmStatic
    fun m(text: String?): CharSequence = text ?: ""
}
