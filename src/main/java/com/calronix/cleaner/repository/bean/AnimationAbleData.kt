package com.calronix.cleaner.repository.bean

/**
 * 可让动画展示的接口
 */
interface AnimationAbleData {
    /**
     * 获得消息屏需要显示的文字
     */
    fun msg(): String
}
