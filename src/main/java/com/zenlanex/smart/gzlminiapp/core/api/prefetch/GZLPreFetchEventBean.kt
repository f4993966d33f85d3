/*
 * Carries one prefetch answer across processes as a Parcelable and decides from its timestamp
 * whether it is still fresh. The service contract hands such beans out by key and mini app id,
 * either at once or through a callback.
 */
package com.zenlanex.smart.gzlminiapp.core.api.prefetch

import android.os.Parcel
import android.os.Parcelable
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.api.service.MicroService
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback

/**
 * The answer of a prefetch request, kept under its key: valid for validity seconds from timeStamp
 * (-1: not kept).
 */
data class GZLPreFetchEventBean(
    val key: String,
    val data: Any?,
    val timeStamp: Long,
    val validity: Long
) : Parcelable {
    /**
     * Validity is in seconds and the clock in milliseconds. With timeStamp 10000 and validity 5,
     * the bean is valid up to 15000 inclusive; validity -1 is never valid.
     */
    fun valid(): Boolean =
        validity != -1L && System.currentTimeMillis() - timeStamp <= validity * 1000

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        // The field order written here is the order createFromParcel reads back; changing one side
        // alone shifts every field.
        dest.writeValue(data)
        dest.writeLong(timeStamp)
        dest.writeLong(validity)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GZLPreFetchEventBean> {
        /**
         * A null string read back becomes "", since key cannot be null.
         */
        override fun createFromParcel(source: Parcel): GZLPreFetchEventBean = GZLPreFetchEventBean(
            source.readString() ?: "",
            source.readValue(GZLPreFetchEventBean::class.java.classLoader),
            source.readLong(),
            source.readLong()
        )

        override fun newArray(size: Int): Array<GZLPreFetchEventBean?> = arrayOfNulls(size)
    }
}

interface EventDefineOfGZLPreFetchEvent {
    fun preFetchUpdate(): ThingLiveBus.Channel<GZLPreFetchEventBean>
}

/** The prefetched data of mini apps, for the pages and APIs that ask for it. */
abstract class ABSGZLPreFetchService : MicroService() {
    abstract fun registerPreFetchListener(miniAppId: String, key: String, listener: IGZLResultCallback<GZLPreFetchEventBean>)

    abstract fun unregisterPreFetchListener(miniAppId: String)

    abstract fun getPreFetchData(keys: List<String>, miniAppId: String): List<GZLPreFetchEventBean>

    abstract fun clearCallbacks(miniAppId: String)

    abstract fun getPreFetchDataAsync(key: String, miniAppId: String, callback: IGZLResultCallback<GZLPreFetchEventBean>)
}
