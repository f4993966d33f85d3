/*
 * Plain class, so instances compare by reference; fileId is a String.
 */
package com.valvodex.model.control.ai.record

class FileDeleteSuccessEvent (val fileId: String)
