/*
 * Declares one singleton object that has no members.
 */
package com.valvodex.carrecordsdk.constant

object EventLogErrorCode
