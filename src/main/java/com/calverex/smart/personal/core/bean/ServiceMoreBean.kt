/*
 * Pairs a service's active flag with its SingleServiceBean list, empty by default.
 */
package com.calverex.smart.personal.core.bean

data class ServiceMoreBean(
    val isActiveService: Boolean,
    val thirdBeans: List<SingleServiceBean> = ArrayList()
)
