/*
 * A province with its cities, whose name and code override Pca's and are also passed to its
 * constructor.
 */
package com.valvodex.model.mall

data class MallProvince(
    override var name: String,
    var citys: ArrayList<MallCity>,
    override var code: String

) : Pca(name,code)
