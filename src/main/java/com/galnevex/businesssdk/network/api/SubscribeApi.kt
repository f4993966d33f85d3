/*
 * Declares no methods, so as an API interface it issues no requests.
 */
package com.galnevex.businesssdk.network.api

interface SubscribeApi {

}
