/*
 * An empty interface that declares no constants or methods.
 */
package com.base.baseus.map.baidu;

public interface BdConstant {
}
