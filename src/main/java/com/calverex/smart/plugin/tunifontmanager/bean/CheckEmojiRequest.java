package com.calverex.smart.plugin.tunifontmanager.bean;

/**
 * Parameters of checkCurrentSystemSupportEmoji: the emoji text to check.
 */
public class CheckEmojiRequest {
    public String emoji;
}
