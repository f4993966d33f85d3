package com.calverex.smart.plugin.tunikeyboardmanager.bean;

/**
 * A keyboard event: the keyboard's height and the area it covers, in dp.
 */
public class BeanRes {
    public int height;
    public KeyBoardArea keyBoardArea;
}
