package com.calverex.smart.plugin.tunihomedatamanager.bean;

import java.util.List;

/**
 * A scene in the scene list: id, name, type, home, colours and icons, and whether it is enabled.
 */
public class SceneInfoData {
    public String sceneId;
    public String sceneName;
    public int type;
    public long homeId;
    public String bgColor;
    public String fgIcon;
    public boolean enable;
    public List<SceneIcon> conditionIcons;
    public List<SceneIcon> actionIcons;
}
