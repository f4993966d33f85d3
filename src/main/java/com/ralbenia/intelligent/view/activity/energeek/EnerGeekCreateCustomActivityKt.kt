/*
 * Declares only an empty class with no members.
 */
package com.ralbenia.intelligent.view.activity.energeek

class EnerGeekCreateCustomActivityKt
