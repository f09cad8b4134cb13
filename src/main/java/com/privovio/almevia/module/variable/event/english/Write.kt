/*
 * Wraps a fixed event name as a LoginEvent; name simply returns the target passed in.
 */
package com.privovio.almevia.module.variable.event.english

import com.privovio.almevia.module.log.LoginEvent

class Write constructor(
    /**
     * 事件名稱
     */
    val target: String
) : LoginEvent() {

    companion object {

        /**
         * 輸入手機號碼
         */
        @JvmStatic
        fun phoneNumber(): Write {
            // Each call builds a new instance.
            return Write("EnterPhoneNumber")
        }
    }


    override val name: String
        get() = target

}
