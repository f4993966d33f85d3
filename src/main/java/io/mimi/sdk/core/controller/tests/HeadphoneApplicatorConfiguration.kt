/*
 * Declares an empty configuration type with no members or behaviour.
 */
package io.mimi.sdk.core.controller.tests

class HeadphoneApplicatorConfiguration
