/*
 * Holds one fileRef string as the upload callback response.
 */
package com.valvodex.model.control.ai.record

data class UploadCallbackResponse(val fileRef: String)
