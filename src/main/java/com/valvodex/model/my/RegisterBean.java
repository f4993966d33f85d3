package com.valvodex.model.my;

/**
 * Answer of an account registration, with the message to show.
 */
public class RegisterBean {

    private String message;

    public String getMessage() {
        return message;
    }
}
