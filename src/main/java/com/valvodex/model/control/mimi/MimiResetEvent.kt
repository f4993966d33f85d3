/*
 * Empty class with no fields or members, so instances carry no data.
 */
package com.valvodex.model.control.mimi

class MimiResetEvent
