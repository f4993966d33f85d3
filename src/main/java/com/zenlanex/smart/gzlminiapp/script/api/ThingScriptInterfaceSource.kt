/*
 * Marks a script interface as created or reused, plus its string form.
 */
package com.zenlanex.smart.gzlminiapp.script.api

enum class ThingScriptInterfaceSource(val wireValue: String) {
    CREATED("created"),
    REUSED("reused"),
}
