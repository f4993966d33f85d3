/*
 * Builds the shared Moshi instance used for JSON in this module, strips the version string down to
 * its release part, and adds small helpers for SharedPreferences edits and empty branches.
 */
package io.mimi.sdk.core

import android.content.SharedPreferences
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.mimi.sdk.core.adapter.EnumJsonAdapterFactory
import io.mimi.sdk.core.adapter.PersonalizationVisualizationAdapterFactory
import io.mimi.sdk.core.adapter.RationalNumberAdapters
import io.mimi.sdk.core.adapter.mimiTestResultAdapterFactory
import io.mimi.sdk.core.adapter.mimiTestResultResponseAdapterFactory
import java.util.Date

/**
 * Moshi consults added factories in the order given, so the two polymorphic test-result factories
 * are asked before the reflection-based Kotlin factory.
 */
internal val moshi: Moshi = Moshi.Builder()
  .add(Date::class.java, Rfc3339DateJsonAdapter())
  .add(mimiTestResultResponseAdapterFactory)
  .add(mimiTestResultAdapterFactory)
  .add(KotlinJsonAdapterFactory())
  .add(EnumJsonAdapterFactory())
  .add(RationalNumberAdapters.Factory())
  .add(PersonalizationVisualizationAdapterFactory())
  .build()

/**
 * Keeps the text before the first hyphen, so "12.1.0-beta" would give "12.1.0".
 */
internal val version = "12.1.0".split("-")[0]

/**
 * Changes are written with apply, so they are stored asynchronously.
 */
internal fun SharedPreferences.applyEdit(block: SharedPreferences.Editor.() -> Unit) {
  val editor =  edit()
  editor.block()
  editor.apply()
}

internal fun doNothing() = Unit
