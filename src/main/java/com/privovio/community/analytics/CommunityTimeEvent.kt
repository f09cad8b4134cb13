/*
 * Defines timed page events, one per community page, each recording whether the viewer is pro. The
 * legacy mapper turns each one into a duration event for the matching page.
 */
package com.privovio.community.analytics

sealed class CommunityTimeEvent : Event {
    sealed class Page(
        open val isPro: Boolean
    ) : CommunityTimeEvent() {
        data class Forum(override val isPro: Boolean) : Page(isPro)
        data class Photo(override val isPro: Boolean) : Page(isPro)
        data class Article(override val isPro: Boolean) : Page(isPro)
        data class Media(override val isPro: Boolean) : Page(isPro)
        data class Streaming(override val isPro: Boolean) : Page(isPro)
        data class Course(override val isPro: Boolean) : Page(isPro)
    }
}
