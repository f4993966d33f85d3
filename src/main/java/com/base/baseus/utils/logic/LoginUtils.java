package com.base.baseus.utils.logic;

/**
 * Login state shared across screens: loggedIn is true while the login prompt is on screen.
 */
public class LoginUtils {
    private static volatile LoginUtils instance;

    public boolean loggedIn;

    private LoginUtils() {
    }

    public static LoginUtils getInstance() {
        if (instance == null) {
            synchronized (LoginUtils.class) {
                if (instance == null) {
                    instance = new LoginUtils();
                }
            }
        }
        return instance;
    }
}
