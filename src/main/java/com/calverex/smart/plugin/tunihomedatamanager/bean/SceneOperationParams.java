/*
 * Carries one scene operation code: OperationType reads 0 run, 1 enable, 2 disable.
 */
package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Parameters of sceneOperate.
 */
public class SceneOperationParams {
    public int operationType;
}
