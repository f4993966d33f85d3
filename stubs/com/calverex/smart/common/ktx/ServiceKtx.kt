// Stand-in for the device SDK's service look-up helpers (serviceOf): the service registered under the class's name in MicroServiceManager, or null.
package com.calverex.smart.common.ktx

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.api.service.MicroServiceManager
import kotlin.reflect.KClass

inline fun <reified T : MicroService> serviceOf(): T? = serviceOf(T::class)

fun <T : MicroService> serviceOf(clazz: KClass<T>): T? =
    MicroServiceManager.getInstance().findServiceByInterface<T>(clazz.java.name)
