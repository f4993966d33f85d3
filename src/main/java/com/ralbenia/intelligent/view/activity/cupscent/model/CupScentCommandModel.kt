/*
 * Marker interface for the cup scent models, with three empty nested objects for request, result
 * and response codes.
 */
package com.ralbenia.intelligent.view.activity.cupscent.model

interface CupScentCommandModel {

    object RequestCode

    object ResultCode

    object RspCode
}
