/*
 * A LoginChineseEvent with a fixed Chinese name for phone verification.
 */
package com.privovio.almevia.module.variable.event.chinese

/**
 * 驗證電話事件
 */
class VerifyChinese : LoginChineseEvent() {
    override val name: String
        get() = "驗證手機號碼"
}
