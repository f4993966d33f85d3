package com.calverex.smart.model.manager.api.bean;

/**
 * Told the information of a model; no caller in the app reads it yet.
 */
public interface ModelInfoCallback {
}
