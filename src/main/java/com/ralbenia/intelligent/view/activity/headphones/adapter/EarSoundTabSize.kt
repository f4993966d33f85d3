/*
 * Two size options, big and small, for a tab.
 */
package com.ralbenia.intelligent.view.activity.headphones.adapter

enum class EarSoundTabSize {
    SIZE_BIG,
    SIZE_SMALL
}
