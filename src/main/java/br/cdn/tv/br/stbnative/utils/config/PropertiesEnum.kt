package br.cdn.tv.br.stbnative.utils.config

/** Settings, by their preference key. */
enum class PropertiesEnum(val key: String) {
    BASE_URL("baseUrl")
}
