/*
 * A LoginChineseEvent whose name is the fixed home-page label.
 */
package com.privovio.almevia.module.variable.event.chinese

/**
 * 第一次進入APP首頁
 */
class HomeChinese : LoginChineseEvent() {
    override val name: String
        get() = "APP首頁"
}
