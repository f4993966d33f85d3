package com.calverex.smart.plugin.tunidladmobmanager.bean;

/**
 * The plugin's constants; it hands out none.
 */
public class ConstantsBean {
}
