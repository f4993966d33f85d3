/*
 * Declares an empty interface with no constants or methods.
 */
package com.ralbenia.intelligent.view.constant;

public interface BsGan240Constant {
}
