package com.base.valvodex.widget.wheelview

/**
 * @description: 使用指定格式显示文本
 */
interface TextFormatter
