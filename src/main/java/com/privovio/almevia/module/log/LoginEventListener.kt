package com.privovio.almevia.module.log

import com.privovio.almevia.module.variable.event.chinese.LoginChineseEvent

/**
 * Hears the login library's events (see [LoggerAdapter]); Chinese-named events come apart.
 */
interface LoginEventListener {
    fun onLogEvent(event: LoginEvent)

    fun onLogChinese(event: LoginChineseEvent)
}
