/*
 * Declares an empty object that holds no constants or members.
 */
package io.mimi.sdk.authflow.step.login

internal object LoginTrackingConstants
