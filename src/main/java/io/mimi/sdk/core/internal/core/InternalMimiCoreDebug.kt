/*
 * Declares a public interface that has no members, placed in the internal core package.
 */
package io.mimi.sdk.core.internal.core

public interface InternalMimiCoreDebug
