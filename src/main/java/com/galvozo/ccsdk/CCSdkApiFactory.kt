package com.galvozo.ccsdk

/**
 * Creates the one CCSdkApi instance on first use of CCSdkApi.getInstance().
 */
internal object CCSdkApiFactory : () -> CCSdkApi {
    override fun invoke(): CCSdkApi = CCSdkApi()
}
