/*
 * Declares no fields, so an instance carries nothing beyond its type.
 */
package com.valvodex.model.control.ai.record

class H5FileDetailLoadFinishEvent
