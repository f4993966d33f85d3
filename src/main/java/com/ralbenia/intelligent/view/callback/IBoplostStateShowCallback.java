/*
 * Declares a state-display callback interface that has no members.
 */
package com.ralbenia.intelligent.view.callback;

public interface IBoplostStateShowCallback {
}
