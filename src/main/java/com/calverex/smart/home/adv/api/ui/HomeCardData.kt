package com.calverex.smart.home.adv.api.ui

/**
 * A card of the home page's advertising slots, as the cloud sends it: the card's id, its type and
 * style, and the id of the content it shows (null when it shows none).
 */
class HomeCardData {
    var cardId: String? = null
    var cardType: Int = 0
    var cardStyle: Int = 0
    var cardContentId: String? = null
}
