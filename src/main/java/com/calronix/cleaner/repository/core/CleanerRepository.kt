package com.calronix.cleaner.repository.core

class CleanerRepository {
    /**
     * 启动页倒计时秒数
     */
    fun getSplashTime(): Int = 3

    companion object {
        private val instance = CleanerRepository()

        fun getInstance() = instance
    }
}
