package com.calverex.smart.scene.business.constant

/**
 * 【创建场景】小程序
 */
const val UNIQUE_CODE_SCENE_V2_MINIAPP = "entryhdnakyo7qphfe"

/**
 * 【创建场景】亮度颜色选择设备小程序
 */
const val UNIQUE_CODE_LIGHT_SCENE_CHOOSE_MINIAPP = "entryawjcx9sbuwynp"

/**
 * 【创建场景】AI 描述创建小程序 入口
 */
const val UNIQUE_CODE_AI_ACTION_MINIAPP = "entryqg0cgosckgas2"

/**
 * 【日志】AI 任务场景日志 入口
 */
const val UNIQUE_CODE_AI_TASK_SCENE_LOG_MINIAPP = "entryzopquffhdrxua"

/**
 * 【日志】能耗场景日志 入口
 */
const val UNIQUE_CODE_ENERGY_SCENE_LOG_MINIAPP = "entrytw1qr7edlwcbx"
