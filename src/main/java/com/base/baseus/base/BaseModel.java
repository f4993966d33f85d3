package com.base.baseus.base;

/**
 * description: page's model
 */
public interface BaseModel {
}
