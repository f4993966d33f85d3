package com.zenlanex.smart.gzlminiapp.core.service

/** What the language-debug service opens a mini app for: editing texts, or the guide. */
enum class LangDebugType {
    EDIT,
    GUIDE
}
