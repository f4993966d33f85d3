/*
 * Declares a class with no supertype, constructor parameters or members.
 */
package com.ralbenia.intelligent.view.widget

class ExpandTextView
