/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.ralbenia.intelligent.utils

class ErgStorageLogUtil
