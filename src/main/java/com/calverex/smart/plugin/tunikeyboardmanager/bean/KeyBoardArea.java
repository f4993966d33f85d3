package com.calverex.smart.plugin.tunikeyboardmanager.bean;

/**
 * The screen area the keyboard covers, in dp.
 */
public class KeyBoardArea {
    public int top;
    public int bottom;
    public int left;
    public int right;
}
