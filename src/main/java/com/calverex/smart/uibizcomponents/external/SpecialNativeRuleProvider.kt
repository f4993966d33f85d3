package com.calverex.smart.uibizcomponents.external

import java.util.concurrent.CopyOnWriteArraySet

/** Tells whether a named rule, at a version (null: any), makes a component use its native form. */
fun interface SpecialNativeRule {
    fun isSpecialNativeRule(ruleName: String, version: Int?): Boolean
}

/** Keeps the registered special native rules, shared by every provider. */
interface SpecialNativeRuleProvider {
    fun registerSpecialNativeRule(specialNativeRule: SpecialNativeRule) {
        Rules.rules.add(specialNativeRule)
    }

    fun unregisterSpecialNativeRule(specialNativeRule: SpecialNativeRule) {
        Rules.rules.remove(specialNativeRule)
    }

    fun isSpecialNativeRule(ruleName: String, version: Int?): Boolean =
        Rules.rules.any { it.isSpecialNativeRule(ruleName, version) }
}

internal object Rules {
    val rules = CopyOnWriteArraySet<SpecialNativeRule>()
}
