/*
 * Declares a class named fragment that has no members or behaviour.
 */
package com.ralbenia.intelligent.view.activity.headphones.fragment

class fragment {
}
