/*
 * Logging severity levels, declared from the most verbose to the most severe.
 */
package com.valvodex.carrecordsdk.utils

internal enum class LogLevel{
    Verbose,Debug,Info,Warn,Error
}
