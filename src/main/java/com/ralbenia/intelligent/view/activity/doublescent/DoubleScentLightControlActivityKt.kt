/*
 * Declares an empty class with no members or behaviour.
 */
package com.ralbenia.intelligent.view.activity.doublescent

class DoubleScentLightControlActivityKt
