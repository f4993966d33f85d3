package com.valvodex.model.my;

/**
 * Answer of a password reset: the message to show and the part of it to highlight.
 */
public class ForgetPswBean {

    private String message;
    private String highlight;

    public String getMessage() {
        return message;
    }

    public String getHighlight() {
        return highlight;
    }
}
