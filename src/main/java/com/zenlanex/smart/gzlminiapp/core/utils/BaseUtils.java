package com.zenlanex.smart.gzlminiapp.core.utils;

/**
 * 基础对象类
 */
public abstract class BaseUtils {
}
