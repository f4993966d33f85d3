/*
 * Holds sex and birth date, with Gson mapping the snake_case birth keys; every field defaults to
 * zero.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

data class Persona(
        val sex: Int = 0,
        @SerializedName("birth_year")
        val birthYear: Int = 0,
        @SerializedName("birth_month")
        val birthMonth: Int = 0,
        @SerializedName("birth_day")
        val birthDay: Int = 0
)
