// Stand-in for the home bundle's entry of the cards a home may add: the card's type.
package com.calverex.smart.home.adv.api.bean.add;

public class AddEntryBean {
    private int type;

    public int getType() {
        return type;
    }
}
