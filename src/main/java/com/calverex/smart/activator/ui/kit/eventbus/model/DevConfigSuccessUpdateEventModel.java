package com.calverex.smart.activator.ui.kit.eventbus.model;

/**
 * 配网成功后刷新事件
 */
public class DevConfigSuccessUpdateEventModel {
}
