package com.calverex.smart.model.manager.api.bean;

/**
 * One version of an AI model that the cloud offers.
 */
public class ModelItemBean {
}
