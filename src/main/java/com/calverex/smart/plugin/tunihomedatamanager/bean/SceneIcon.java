package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * An icon of a scene's condition or action: its foreground image and background colour.
 */
public class SceneIcon {
    public String fgIcon;
    public String bgColor;
}
