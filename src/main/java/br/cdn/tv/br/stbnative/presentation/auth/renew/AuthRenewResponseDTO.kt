package br.cdn.tv.br.stbnative.presentation.auth.renew

/** The session: the device's token and when the server says it expires. */
data class AuthRenewResponseDTO(val token: String, val expiration: String?)
