/*
 * Holds a Context for callers and defines no methods itself.
 */
package br.cdn.tv.br.stbnative.utils

import android.content.Context

class ResourceProvider(val context: Context)
