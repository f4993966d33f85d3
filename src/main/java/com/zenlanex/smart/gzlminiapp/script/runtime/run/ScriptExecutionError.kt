package com.zenlanex.smart.gzlminiapp.script.runtime.run

/**
 * 脚本执行错误类型枚举
 */
enum class ScriptExecutionError(
    val code: Int,
    val message: String
) {
    /** 脚本语法错误 */
    SCRIPT_SYNTAX_ERROR(-1, "script syntax error"),

    /** 脚本 main 函数非法 */
    SCRIPT_MAIN_INVALID(-2, "script main invalid"),

    /** 脚本运行环境非法 */
    SCRIPT_ENV_INVALID(-3, "script env invalid"),

    /** 脚本上下文初始化失败 */
    SCRIPT_CONTEXT_INIT_FAILED(-4, "script context init failed"),

    /** 脚本注入失败 */
    SCRIPT_INJECT_FAILED(-5, "script inject failed"),

    /** 脚本执行超时 */
    SCRIPT_TIMEOUT(-1, "timeout"),

    /** 脚本运行时异常 */
    SCRIPT_RUNTIME_EXCEPTION(-1, "unknown"),

    /** 脚本结果非法 */
    SCRIPT_RESULT_INVALID(-8, "script result invalid"),

    /** 脚本大小超出限制 */
    SCRIPT_SIZE_EXCEEDED(-9, "SIZE_EXCEEDED"),

    /** 脚本下载失败 */
    SCRIPT_DOWNLOAD_FAILED(-10, "script download failed"),

    /** 脚本内容为空 */
    SCRIPT_EMPTY(-11, "script content is empty");
}
