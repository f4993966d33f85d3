/*
 * Declares a shortcut executer callback interface that has no members.
 */
package com.ralbenia.intelligent.view.callback;

public interface IShortcutsExecuterCallBack {
}
