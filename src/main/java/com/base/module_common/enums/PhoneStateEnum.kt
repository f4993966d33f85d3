/*
 * Two values distinguishing incoming and outgoing phone calls.
 */
package com.base.module_common.enums

enum class PhoneStateEnum {
    INCOMING,
    OUTGOING
}
