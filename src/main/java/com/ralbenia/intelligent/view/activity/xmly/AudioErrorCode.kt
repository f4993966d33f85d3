/*
 * Declares a singleton object that currently holds no members.
 */
package com.ralbenia.intelligent.view.activity.xmly

object AudioErrorCode
