/*
 * Analytics event recording an exit from tutorial A, with the page it was left on attached under
 * the key "page".
 */
package com.privovio.dalbetix.model.flurryevent.tutorial

import com.privovio.android_analytics.Event

/**
 * 新手導覽 跳過頁面A
 */
class SkipTutorialEventA(private val page: String): Event(){
    override val name: String get() = "退出新手導覽A"

    init {
        setParameters("page" to page)
    }

    companion object
}
