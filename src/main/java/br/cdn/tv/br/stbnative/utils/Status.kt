/*
 * The two outcomes a ResourceSuccessError can carry: SUCCESS or ERROR.
 */
package br.cdn.tv.br.stbnative.utils

enum class Status { SUCCESS, ERROR }
