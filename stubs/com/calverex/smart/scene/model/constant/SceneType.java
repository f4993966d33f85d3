// Stand-in for the scene SDK's scene kinds: the rule genre codes a scene list carries (1 a manual
// tap-to-run scene, 2 an automation).
package com.calverex.smart.scene.model.constant;

public enum SceneType {
    SCENE_TYPE_MANUAL(1),
    SCENE_TYPE_AUTOMATION(2);

    private final int type;

    SceneType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
