/*
 * Empty interface: it declares no methods, so it defines no network requests.
 */
package com.galnevex.businesssdk.network.api

interface PayApi {

}
