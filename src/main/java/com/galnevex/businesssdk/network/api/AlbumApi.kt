package com.galnevex.businesssdk.network.api

/**
 * 专辑相关接口. AlbumRepository is typed on it; no album endpoint is called yet.
 */
interface AlbumApi
