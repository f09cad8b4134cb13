package com.privovio.almevia.module.variable.event.chinese

import com.privovio.almevia.module.log.LoginEvent

/**
 * An event named in Chinese; [com.privovio.almevia.module.log.LoggerAdapter] hands these to
 * onLogChinese.
 */
abstract class LoginChineseEvent : LoginEvent()
