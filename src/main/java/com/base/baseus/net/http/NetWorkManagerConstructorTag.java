package com.base.baseus.net.http;

/**
 * 构造函数的调用标志
 */
public abstract class NetWorkManagerConstructorTag {
}
