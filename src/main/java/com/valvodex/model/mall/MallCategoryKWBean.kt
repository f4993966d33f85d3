package com.valvodex.model.mall

import java.io.Serializable

/**
 * Asks the shop page to show the product filter for a search keyword.
 */
data class MallCategoryKWBean(val keyword: String?) : Serializable
