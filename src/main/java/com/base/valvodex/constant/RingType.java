package com.base.valvodex.constant;

/**
 * 铃声类型.
 */

public interface RingType {
}
