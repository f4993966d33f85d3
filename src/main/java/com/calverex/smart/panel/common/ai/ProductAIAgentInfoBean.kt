/*
 * Parcelable agent entry with a required mini-program id and optional channel, icon, name, link
 * and key. The parcel holds the six fields as strings in declaration order.
 */
package com.calverex.smart.panel.common.ai

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ProductAIAgentInfoBean (
    val miniProgramId: String,
    val aiPtChannel: String? = null,
    val icon: String? = null,
    val name: String? = null,
    val link: String? = null,
    val agentKey: String? = null
): Parcelable {
    // Written by hand: the build has the parcelize runtime's annotation but not its compiler plugin.
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(miniProgramId)
        dest.writeString(aiPtChannel)
        dest.writeString(icon)
        dest.writeString(name)
        dest.writeString(link)
        dest.writeString(agentKey)
    }

    companion object CREATOR : Parcelable.Creator<ProductAIAgentInfoBean> {
        /**
         * Reads back in the order writeToParcel wrote; a null miniProgramId becomes an empty
         * string.
         */
        override fun createFromParcel(source: Parcel) = ProductAIAgentInfoBean(
            source.readString() ?: "", source.readString(), source.readString(),
            source.readString(), source.readString(), source.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<ProductAIAgentInfoBean>(size)
    }
}
