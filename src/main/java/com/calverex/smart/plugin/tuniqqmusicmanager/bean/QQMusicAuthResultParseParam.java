package com.calverex.smart.plugin.tuniqqmusicmanager.bean;

/**
 * Parameters of parseQQMusicAuthResult.
 */
public class QQMusicAuthResultParseParam {
}
