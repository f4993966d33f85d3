/*
 * Empty event class that declares no fields or methods of its own.
 */
package com.base.valvodex.event;

public class TokenFailEvent {
}
