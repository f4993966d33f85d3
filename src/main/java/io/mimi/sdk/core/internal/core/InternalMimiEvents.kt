/*
 * Declares an internal interface that has no members, in the core package.
 */
package io.mimi.sdk.core.internal.core

internal interface InternalMimiEvents
