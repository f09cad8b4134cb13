/*
 * Event for a field the user filled in, named by the constructor text; only phone-number entry has
 * a factory.
 */
package com.privovio.almevia.module.variable.event.chinese

/**
 * 使用者填入資訊
 */
class WriteChinese(private val target: String) : LoginChineseEvent() {

    override val name: String
        get() = target

    companion object {
        /**
         * 填入手機號碼
         *
         * @return [WriteChinese]
         */
        @JvmStatic
        fun phoneNumber() = WriteChinese("填入手機號碼")
    }
}
