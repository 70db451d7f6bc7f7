/*
 * Three repositories that only hold their Retrofit or VodApi dependency.
 */
package br.cdn.tv.br.stbnative.data.repository

import br.cdn.tv.br.stbnative.data.remote.VodApi
import retrofit2.Retrofit

class PasswordRepository(val retrofit: Retrofit)

class DRMRepository(val retrofit: Retrofit)

class VodRepository(val api: VodApi)
