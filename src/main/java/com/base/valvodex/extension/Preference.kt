/*
 * Stores one value in the app's "base_config" shared preferences and exposes it as a Kotlin
 * property delegate. Reads and writes choose a storage type from the runtime type. String, Int,
 * Boolean, Float and Long use native preference types. Any other value goes through Java
 * serialization, is turned into a Latin-1 string, is URL-encoded and is then stored as a string.
 * Every Preference shares a single SharedPreferences instance, which is opened lazily.
 */
package com.base.valvodex.extension

import android.content.Context
import android.content.SharedPreferences
import com.base.baseus.base.application.BaseApplication
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset
import kotlin.reflect.KProperty

/**
 * defaultValue decides which typed getter read uses, so its type must match the type later written
 * under the same name.
 */
class Preference<T>(val name: String, private val defaultValue: Any?) {

    companion object {
        /**
         * The first access needs BaseApplication.appContext to be set already, or the !! throws.
         */
        private val preferencesLazy = lazy { createSharedPreferences() }

        private fun createSharedPreferences(): SharedPreferences {
            return BaseApplication.appContext!!.applicationContext.getSharedPreferences(
                "base_config", Context.MODE_PRIVATE
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = read(name, defaultValue) as T

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) =
        write(name, value)

    private fun sharedPreferences(): SharedPreferences = preferencesLazy.value

    private fun deserialize(str: String): Any? {
        val s = URLDecoder.decode(str, "UTF-8")
        val redStr: ByteArray = s.toByteArray(Charset.forName("ISO-8859-1"))
        val byteArrayInputStream = ByteArrayInputStream(redStr)
        val objectInputStream = ObjectInputStream(byteArrayInputStream)
        val readObject = objectInputStream.readObject()
        objectInputStream.close()
        byteArrayInputStream.close()
        return readObject
    }

    private fun read(name: String, default: Any?): Any? {
        with(sharedPreferences()) {
            // The branch follows the default's type, not the stored type. With a default of 0,
            // getInt is used, and a value stored there as a Long makes SharedPreferences throw
            // ClassCastException.
            return when (default) {
                is String -> (getString(name, default) ?: "")
                is Int -> getInt(name, default)
                is Boolean -> getBoolean(name, default)
                is Float -> getFloat(name, default)
                is Long -> getLong(name, default)
                else -> deserialize(getString(name, serialize(default)) ?: "")
            }
        }
    }

    private fun write(name: String, value: Any?) {
        // The edit is committed with apply(), which updates memory at once and writes to disk
        // asynchronously.
        with(sharedPreferences().edit()) {
            when (value) {
                is String -> putString(name, value)
                is Int -> putInt(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                is Long -> putLong(name, value)
                else -> putString(name, serialize(value))
            }.apply()
        }
    }

    private fun serialize(obj: Any?): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
        objectOutputStream.writeObject(obj)
        // ISO-8859-1 maps each byte 0–255 to exactly one character, so deserialize can restore the
        // identical bytes. URL encoding then makes the string safe to store.
        val red = byteArrayOutputStream.toString("ISO-8859-1")
        val s = URLEncoder.encode(red, "UTF-8")
        objectOutputStream.close()
        byteArrayOutputStream.close()
        return s
    }
}
