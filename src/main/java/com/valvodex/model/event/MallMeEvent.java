/*
 * Empty class with no fields or methods; only its type tells instances apart.
 */
package com.valvodex.model.event;

public class MallMeEvent {
}
