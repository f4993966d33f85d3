package com.valvodex.model.mall

/**
 * 区域
 */
data class MallArea(override var name: String, override var code: String) : Pca(name, code)
