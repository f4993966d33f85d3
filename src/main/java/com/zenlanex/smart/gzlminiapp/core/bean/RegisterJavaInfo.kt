package com.zenlanex.smart.gzlminiapp.core.bean

/**
 * A Java object to expose to the JS engine under [javaObjectName], with the methods JS may call
 * on it.
 */
class RegisterJavaInfo {
    var javaObjectName: String? = null

    var javaObject: Any? = null

    var methods: List<RegisterMethodInfo>? = null

    /**
     * One callable method: the name JS calls, the Java method it runs, and that method's
     * parameter types (the same name may be registered once per overload).
     */
    class RegisterMethodInfo(
        val jsMethodName: String,
        val javaMethodName: String,
        val parameterTypes: Array<Class<*>>
    )
}
