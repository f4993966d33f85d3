/*
 * Holds the optional framework preload configuration that the preload manager reads.
 */
package com.zenlanex.smart.gzlminiapp.core.framework

object GZLFrameworkConfig {
    /**
     * framework 预创建相关信息
     */
    val frameworkPreloadConfig: GZLFrameworkPreloadBean? = null
}
