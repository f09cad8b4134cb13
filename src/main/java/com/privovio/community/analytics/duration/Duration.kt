/*
 * Defines a deprecated timed analytics event whose name combines the page's label with a Pro or
 * Free suffix.
 */
package com.privovio.community.analytics.duration

import com.privovio.android_analytics.TimeEvent

@Deprecated("deprecated legacy event")
class Duration(
    private val page: Page,
    private val isPro: Boolean
): TimeEvent() {
    enum class Page(val value: String){
        FORUM("ForumPage"),
        PHOTO("PhotoPage"),
        ARTICLE("ArticlePage"),
        MEDIA("MediaPage"),
        STREAMING("StreamingPage"),
        COURSE(value = "CoursePage")
    }

    /**
     * The name is rebuilt on every read, e.g. FORUM with isPro false gives
     * "ForumPage_Duration_Free".
     */
    override val name: String
        get() = "%s_Duration_%s".format(page.value, if (isPro) "Pro" else "Free")

    companion object
}
