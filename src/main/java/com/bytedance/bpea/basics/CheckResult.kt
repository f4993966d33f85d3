/*
 * Declares an abstract base type with no members, usable only through subclasses.
 */
package com.bytedance.bpea.basics

abstract class CheckResult {
}
