package com.calverex.smart.device.edit.bean;

/**
 * One image of a product's image list, as the cloud answers DeviceEditApi's image list requests.
 */
public class ProductImageBean {
}
