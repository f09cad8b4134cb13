/*
 * Phone-verification event with the fixed name PhoneNumberChecked and no parameters set here.
 */
package com.privovio.almevia.module.variable.event.english

import com.privovio.almevia.module.log.LoginEvent

/**
 * 驗證電話事件
 */
class Verify : LoginEvent() {
    override val name: String
        get() = "PhoneNumberChecked"
}
