/*
 * Immutable value pairing an image URL with its image identifier.
 */
package com.valvodex.model.control

data class ImageIdContext(val imageUrl: String,val imageId: String)
