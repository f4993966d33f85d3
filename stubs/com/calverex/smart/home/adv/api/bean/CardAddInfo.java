// Stand-in for the home bundle's card to add: its type, style and the id of the content it shows.
package com.calverex.smart.home.adv.api.bean;

public class CardAddInfo {
    private final int cardType;
    private final int cardStyle;
    private final String contentId;

    public CardAddInfo(int cardType, int cardStyle, String contentId) {
        this.cardType = cardType;
        this.cardStyle = cardStyle;
        this.contentId = contentId;
    }
}
