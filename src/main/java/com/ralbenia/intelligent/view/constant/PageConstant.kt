/*
 * Groups empty named objects, one per page, as namespaces inside PageConstant.
 */
package com.ralbenia.intelligent.view.constant

class PageConstant {

    object AtmosphereLamp

    object CallNum

    object Eq

    object PanoramicSound
}
