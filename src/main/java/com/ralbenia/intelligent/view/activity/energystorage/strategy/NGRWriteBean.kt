/*
 * Empty class with no fields or behavior.
 */
package com.ralbenia.intelligent.view.activity.energystorage.strategy

class NGRWriteBean
