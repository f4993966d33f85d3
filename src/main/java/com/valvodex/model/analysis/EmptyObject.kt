/*
 * Has no members, and as a plain class its instances are equal only by identity.
 */
package com.valvodex.model.analysis

class EmptyObject
