/*
 * Declares ErrorTags as a singleton object that has no members.
 */
package io.mimi.sdk.core.internal.processing.recommendation.action

object ErrorTags
