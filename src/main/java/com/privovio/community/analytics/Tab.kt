/*
 * Legacy tab-tap event whose name is built from the tapped page.
 */
package com.privovio.community.analytics

import com.privovio.android_analytics.Event

/**
 * 點社團Tab
 * @property page
 */
@Deprecated(
    message = "deprecated legacy event"
)
internal class Tab(private val page: Page) : Event() {
    companion object{
        /**
         * The %s is filled with the page value, so FORUM gives the event name ForumTab.
         */
        private const val NAME = "%sTab"
    }

    /**
     * The name is formatted on every read rather than stored, and the page value is its only
     * varying part.
     */
    override val name get() = String.format(NAME, page.value)

    /**
     * 頁面
     * @property value String
     */
    enum class Page(val value: String){
        /**
         * 論壇
         */
        FORUM("Forum"),
        /**
         * 照片
         */
        PHOTO("Photo"),
        /**
         * 文章
         */
        ARTICLE("Article"),
        /**
         * 影音
         */
        MEDIA("Media"),
        /**
         * 直播
         */
        STREAMING("Streaming"),
        /**
         * 課程
         */
        COURSE("Course")
    }
}
