/*
 * Serializable name-and-code pair that subclasses can extend; unlike a data class, equality is by
 * reference.
 */
package com.valvodex.model.mall

import java.io.Serializable

open class Pca:Serializable {
    open var name: String
    open var code: String

    constructor(name: String, code: String) {
        this.name = name
        this.code = code
    }

}
