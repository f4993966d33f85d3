/*
 * Stores the cached base URL entry in a DataStore-backed PersistentField under a fixed key. Each
 * CacheEntry is converted to and from a DTO that holds the URL as a string together with the
 * expiry millis. On a read, the string is parsed back with toHttpUrl, which throws
 * IllegalArgumentException if the stored text is not a valid HTTP or HTTPS URL.
 */
package io.mimi.sdk.core.internal.api.resolution.cache

import androidx.annotation.Keep
import io.mimi.sdk.core.securestore.DataStore
import io.mimi.sdk.core.util.PersistentField
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

@Keep
internal class PersistentBaseUrlStorageBroker(store: DataStore) :
    StorageBroker<CacheEntry<HttpUrl>?> {

    @PersistentField.Key(name = KEY_API_BASE_URL)
    private var _baseUrl: BaseUrlPersistentDto? by PersistentField(store)


    override fun getItem(): CacheEntry<HttpUrl>? {
        return _baseUrl?.let { toCacheEntry(it) }
    }

    override fun setItem(value: CacheEntry<HttpUrl>?) {
        // A null entry is stored as a null DTO, which getItem maps back to null.
        _baseUrl = value?.let { toPersistentDto(it) }
    }

    private fun toCacheEntry(dto: BaseUrlPersistentDto): CacheEntry<HttpUrl> {
        return CacheEntry(
            value = dto.baseUrl.toHttpUrl(),
            expiryInstantMillis = dto.expiryInstantMillis
        )
    }

    /**
     * The URL is written with toString so that toCacheEntry can parse it back into an equal
     * HttpUrl.
     */
    private fun toPersistentDto(entry: CacheEntry<HttpUrl>): BaseUrlPersistentDto {
        return BaseUrlPersistentDto(
            baseUrl = entry.value.toString(),
            expiryInstantMillis = entry.expiryInstantMillis
        )
    }

    /**
     * This has the same effect as setItem(null).
     */
    fun clear() {
        _baseUrl = null
    }

    /**
     * Keep stops code shrinking from renaming or removing this class and its fields.
     */
    @Keep
    data class BaseUrlPersistentDto(
        val baseUrl: String,
        val expiryInstantMillis: Long
    )

    companion object {
        private const val KEY_API_BASE_URL = "API_BASE_URL"
    }
}
