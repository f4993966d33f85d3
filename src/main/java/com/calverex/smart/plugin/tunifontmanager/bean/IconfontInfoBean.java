package com.calverex.smart.plugin.tunifontmanager.bean;

import java.util.Map;

/**
 * The app's icon font: each icon name mapped to its glyph code.
 */
public class IconfontInfoBean {
    public Map<String, String> nameMap;
}
