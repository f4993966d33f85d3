/*
 * Declares a module-internal singleton object that currently holds no members.
 */
package io.mimi.sdk.authflow.analytics

internal object TrackingConstants {

}
