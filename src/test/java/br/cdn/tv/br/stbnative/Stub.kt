package br.cdn.tv.br.stbnative

import android.os.Looper
import br.cdn.tv.br.stbnative.presentation.auth.renew.AuthRenewResponseDTO
import br.cdn.tv.br.stbnative.utils.gson
import java.nio.file.Files
import java.nio.file.Path
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The stubs/ server for tests and the start command, and the device state a signed-in device has. */
object Stub {
    val server by lazy { StubServer.start(0, Path.of("stubs/data")) }
    val baseUrl get() = "http://127.0.0.1:${server.address.port}"

    /** A server that knows the token but has no catalogue: every VOD request fails. */
    val emptyServerUrl by lazy {
        val data = Files.createTempDirectory("stub")
        Files.writeString(data.resolve("tokens.txt"), "device-token-1")
        "http://127.0.0.1:${StubServer.start(0, data).address.port}"
    }

    val app get() = RuntimeEnvironment.getApplication() as StbApplication
    val pref get() = app.component.preferencesProvider.get()

    fun seed(baseUrl: String = this.baseUrl, token: String = "device-token-1", provider: String? = null) {
        pref.edit().putString("baseUrl", baseUrl).putString("userData", gson.toJson(AuthRenewResponseDTO(token, null)))
            .putString("provider", provider).commit()
    }

    /** Runs the main looper until the condition holds, while the network threads work. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
