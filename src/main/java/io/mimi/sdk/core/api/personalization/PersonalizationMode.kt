package io.mimi.sdk.core.api.personalization

/**
 * What a personalization is computed from, as the "mode" query value.
 */
internal enum class PersonalizationMode(val mode: String) {
    PROFILE("profile"),
    SOCIO_DEMOGRAPHIC("socio-demographic"),
    NONE("none"),
}
