/*
 * Pairs an authentication step from Constant with an optional function bean, so two beans are
 * equal only when both the step and the function bean match.
 */
package com.ralbenia.intelligent.view.activity.headphones.bean

import com.ralbenia.intelligent.view.activity.headphones.constant.Constant

/**
 * The INVALID step and null bean defaults let it be built with no arguments.
 */
class ActionStepBean(var actionStep: Constant.BoseAuthenticationStep= Constant.BoseAuthenticationStep.INVALID, var functionBean: BaseFunctionBean? = null) {
    override fun toString(): String {
        return "ActionStepBean(actionStep=$actionStep, functionBean=$functionBean)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionStepBean) return false

        if (actionStep != other.actionStep) return false
        if (functionBean != other.functionBean) return false

        return true
    }

    override fun hashCode(): Int {
        var result = actionStep.hashCode()
        // A null functionBean adds 0, so beans without a function still hash the same way they
        // compare in equals.
        result = 31 * result + (functionBean?.hashCode() ?: 0)
        return result
    }
}
