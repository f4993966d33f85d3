package com.calverex.smart.personal.core.bean

/**
 * One third-party service listed in [ServiceMoreBean.thirdBeans].
 */
class SingleServiceBean
