/*
 * Declares ItemClickListener as an interface with no members of its own.
 */
package com.ralbenia.intelligent.view.activity.energeek.utils

interface ItemClickListener
