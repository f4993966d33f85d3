/*
 * Abstract generic base with type parameter V and no members.
 */
package com.ralbenia.intelligent.ota.besota.base;

public abstract class BasePresenter<V> {
}
