/*
 * An empty interface in the lock package that declares no methods.
 */
package com.base.baseus.manager.lock;

public interface LockOperateCallBack {
}
