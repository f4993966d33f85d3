// Stand-in for the archer cell framework's config group: a named group of rows under an optional header.
package com.calverex.smart.archer.api.bean

class ArcherConfigGroupData {
    var name: String? = null
    var header: Header? = null
    var items: MutableList<Items> = mutableListOf()

    class Header {
        var cellType: String? = null
    }

    class Items {
        var name: String? = null
        var cellType: String? = null
    }
}
