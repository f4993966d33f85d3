/*
 * Carries the scene list payload sent with each scene page change.
 */
package com.calverex.smart.plugin.tunihomedatamanager.bean;

import java.util.List;

/**
 * Payload of onScenePageDataChanged.
 */
public class SceneListData {
    public List<SceneInfoData> sceneList;
}
