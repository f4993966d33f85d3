/*
 * Singleton object; the body shown declares no constants or members.
 */
package com.galvozo.cccomm.result

object RequestResultCode
