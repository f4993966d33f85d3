/*
 * An empty class with no members, marked @Deprecated.
 */
package com.ralbenia.intelligent.view.fragment.ear

@Deprecated("")
class FunctionCache
