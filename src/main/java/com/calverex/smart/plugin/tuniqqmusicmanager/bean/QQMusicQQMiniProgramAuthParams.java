package com.calverex.smart.plugin.tuniqqmusicmanager.bean;

/**
 * Parameters for the authorisation through the chat app's mini program.
 */
public class QQMusicQQMiniProgramAuthParams {
}
