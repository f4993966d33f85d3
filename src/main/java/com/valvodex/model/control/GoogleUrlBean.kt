/*
 * Carries a single nullable, reassignable googleUrl string in a data class.
 */
package com.valvodex.model.control

data class GoogleUrlBean(var googleUrl:String?)
