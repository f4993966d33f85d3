package com.base.module_common.enum_

/**
 * None is the no-colour entry; declaration order fixes each ordinal.
 */
enum class EarColorEnum {
    None,//无
    Black,//黑色
    White,//白色
    Gray,//灰色
    Blue,//蓝色
    Pink,//粉色
    Green,//绿色
    Purple,//紫色
    Red,//红色
    Gold,//金色
    Silver,//银色
    Gradient
}
