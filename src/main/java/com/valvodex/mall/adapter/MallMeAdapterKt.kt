/*
 * Declares an empty class with no members or behaviour.
 */
package com.valvodex.mall.adapter

class MallMeAdapterKt
