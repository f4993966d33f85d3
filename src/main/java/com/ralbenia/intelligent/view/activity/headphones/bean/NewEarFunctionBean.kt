/*
 * Holds one selectable function entry with a display name, an icon, a numeric type, a command
 * string, a flag for whether a settings popup applies, and a selection state, with equality and
 * hashing over all six.
 */
package com.ralbenia.intelligent.view.activity.headphones.bean

class NewEarFunctionBean(
    override val name: String?,
    override val icon: Int,
    override val type: Int,
    override val cmd: String,
    val isShowSettingPop: Boolean = true,
    override var isSelected: Boolean = false
) : NewBaseFunctionBean() {

    /**
     * Two entries that differ only in isSelected are unequal, so toggling selection changes both
     * equality and hash, and an entry put in a hash-based set or map before toggling may no longer
     * be found there.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewEarFunctionBean) return false

        if (name != other.name) return false
        if (icon != other.icon) return false
        if (type != other.type) return false
        if (cmd != other.cmd) return false
        if (isShowSettingPop != other.isShowSettingPop) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + icon.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + cmd.hashCode()
        result = 31 * result + isShowSettingPop.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }

    override fun toString(): String {
        return "NewEarFunctionBean(name=$name, icon=$icon, type=$type, cmd=$cmd, isShowSettingPop=$isShowSettingPop, isSelect=$isSelected)"
    }

}
