/*
 * Holds two cart counts and a message behind plain accessors. The ints read 0 until set, and the
 * message reads null.
 */
package com.valvodex.model.mall;

import java.io.Serializable;

public class MallDetailCartBean implements Serializable {

    private static final long serialVersionUID = -9130630877468821636L;

    private int shoppingCartNum;
    private int currentSkuNum;
    private String message;

    public int getCurrentSkuNum() {
        return currentSkuNum;
    }

    public String getMessage() {
        return message;
    }

    public int getShoppingCartNum() {
        return shoppingCartNum;
    }

    public void setCurrentSkuNum(int currentSkuNum) {
        this.currentSkuNum = currentSkuNum;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setShoppingCartNum(int shoppingCartNum) {
        this.shoppingCartNum = shoppingCartNum;
    }

    @Override
    public String toString() {
        // For shoppingCartNum 3, currentSkuNum 1 and message "ok", this yields
        // MallDetailCartBean{shoppingCartNum=3, currentSkuNum=1, message='ok'}. A null message
        // prints as 'null' inside the quotes.
        return "MallDetailCartBean{"
                + "shoppingCartNum=" + shoppingCartNum
                + ", currentSkuNum=" + currentSkuNum
                + ", message='" + message + '\'' + '}';
    }
}
