package com.calverex.smart.plugin.tuniqqmusicmanager.bean;

/**
 * Result of a music-service authorisation, as qqMusicAuth and parseQQMusicAuthResult answer it.
 */
public class QQMusicAuthResult {
}
