/*
 * City entry whose name and code also pass to Pca, with its MallArea list.
 */
package com.valvodex.model.mall

import java.util.ArrayList

data class MallCity(
    override var name: String,
    var areas: ArrayList<MallArea>,
    override var code: String
) : Pca(name, code)
