package com.calverex.smart.plugin.tuniqqmusicmanager.bean;

/**
 * Parameters of qqMusicAuth.
 */
public class QQMusicAuthParams {
}
