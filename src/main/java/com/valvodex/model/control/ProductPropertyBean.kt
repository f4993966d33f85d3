/*
 * Serializable pair of a tip text and a URL string for a product.
 */
package com.valvodex.model.control

import java.io.Serializable

data class ProductPropertyBean(val tip: String, val xmlyUrl: String) : Serializable
