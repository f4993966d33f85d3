/*
 * Restricts annotated Int values to the two translation modes declared below, checked by lint at
 * use sites.
 */
package com.valvodex.model.control.ai

import androidx.annotation.IntDef

@IntDef(value = [
    AiTranslationType.TRAN_TYPE_CONVERSATION,
    AiTranslationType.TRAN_TYPE_REAL_TIME,
])
/**
 * SOURCE retention drops the annotation from compiled classes, so only source-level checks see it.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AiTranslationType {
    companion object {
        const val TRAN_TYPE_CONVERSATION = 1
        const val TRAN_TYPE_REAL_TIME = 2
    }
}
