/*
 * Declares an empty class with no members or constructor parameters.
 */
package com.ralbenia.intelligent.view.fragment.ear.bean

class NewSpatialSoundHolder
