/*
 * Declares an empty abstract base type that has no members.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget;

public abstract class WidgetBase {




}
