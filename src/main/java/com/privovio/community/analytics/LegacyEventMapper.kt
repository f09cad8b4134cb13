/*
 * Translates community events and timed page events into the older analytics library's event
 * objects, one legacy class per event type. Each branch copies the access type and whatever other
 * fields the legacy constructor takes, such as the from value, channel id, error code and message,
 * or content id. Tab events become the internal Tab event with a fixed page constant. Timed page
 * events become Duration events that carry the pro flag. Events with no legacy counterpart map to
 * null, so callers have to skip them.
 */
package com.privovio.community.analytics

import com.privovio.android_analytics.TimeEvent
import com.privovio.community.analytics.duration.Duration
import com.privovio.community.analytics.forum.ClickMoreFunc
import com.privovio.community.analytics.forum.ClickToNewPost
import com.privovio.community.analytics.forum.ClickToPostDetail
import com.privovio.community.analytics.forum.DeletePost
import com.privovio.community.analytics.forum.ImpeachPost
import com.privovio.community.analytics.forum.LikePost
import com.privovio.community.analytics.forum.SharePost
import com.privovio.community.analytics.forum.detail.LikeReply
import com.privovio.community.analytics.forum.detail.ReplyFail
import com.privovio.community.analytics.forum.detail.ReplySuccess
import com.privovio.community.analytics.newpost.NewPostCancel
import com.privovio.community.analytics.newpost.NewPostFail
import com.privovio.community.analytics.newpost.NewPostSuccess
import com.privovio.community.analytics.video.WatchMediaFree
import com.privovio.community.analytics.video.WatchMediaPaid
import com.privovio.community.analytics.writing.LookArticleFree
import com.privovio.community.analytics.writing.LookArticlePaid

/**
 * This class is for legacy use, after we remove all of this legacy event to [CommunityEvent] we can remove this class
 */
@Deprecated(message = "Legacy Event will be remove, migrate to CommunityEvent ASAP")
object LegacyEventMapper {
    /**
     * Picks the legacy event by the runtime subtype of the event. It returns null when no branch
     * matches, which means nothing should be sent to the legacy library.
     */
    fun mapToLegacyEvent(event: CommunityEvent): com.privovio.android_analytics.Event? {
        return when (event) {
            is CommunityEvent.Forum.Detail.LikeReply -> {
                LikeReply(event.accessType)
            }

            is CommunityEvent.Forum.Detail.ReplyFail -> {
                // The error code and message pass through unchanged, so the legacy event reports
                // the same cause as the new one.
                ReplyFail(
                    accessType = event.accessType,
                    code = event.code,
                    message = event.message
                )
            }

            is CommunityEvent.Forum.Detail.ReplySuccess -> {
                ReplySuccess(event.accessType)
            }

            is CommunityEvent.Forum.ClickMoreOption -> {
                // The names differ here: ClickMoreOption becomes ClickMoreFunc, keeping the access
                // type and the from value.
                ClickMoreFunc(event.accessType, event.from)
            }

            is CommunityEvent.Forum.ClickToNewPost -> {
                ClickToNewPost(event.accessType)
            }

            is CommunityEvent.Forum.ClickToPostDetail -> {
                ClickToPostDetail(event.accessType)
            }

            is CommunityEvent.Forum.DeletePost -> {
                // Delete, impeach, like and share all pass the access type and the from value by
                // position, so the legacy constructors must take them in that order.
                DeletePost(event.accessType, event.from)
            }

            is CommunityEvent.Forum.ImpeachPost -> {
                ImpeachPost(event.accessType, event.from)
            }

            is CommunityEvent.Forum.LikePost -> {
                LikePost(event.accessType, event.from)
            }

            is CommunityEvent.Forum.SharePost -> {
                SharePost(event.accessType, event.from)
            }

            is CommunityEvent.NewPost.NewPostCancel -> {
                // New-post events are keyed by channel id as well as by the access type.
                NewPostCancel(
                    event.accessType,
                    event.channelId
                )
            }

            is CommunityEvent.NewPost.NewPostFail -> {
                // The failure variant adds the code and message after the channel id, in this
                // positional order.
                NewPostFail(
                    event.accessType,
                    event.channelId,
                    event.code,
                    event.message
                )
            }

            is CommunityEvent.NewPost.NewPostSuccess -> {
                NewPostSuccess(
                    event.accessType,
                    event.channelId
                )
            }

            is CommunityEvent.Video.WatchMediaFree -> {
                // Free and paid media views stay separate legacy event types, and each gets the
                // content id.
                WatchMediaFree(event.accessType, event.id)
            }

            is CommunityEvent.Video.WatchMediaPaid -> {
                WatchMediaPaid(event.accessType, event.id)
            }

            is CommunityEvent.Writing.LookArticleFree -> {
                LookArticleFree(
                    event.accessType,
                    event.id
                )
            }

            is CommunityEvent.Writing.LookArticlePaid -> {
                LookArticlePaid(
                    event.accessType,
                    event.id
                )
            }

            is CommunityEvent.Tab.Article -> {
                // Tab taps carry no access type. Each becomes the internal Tab event whose name is
                // built from the page value, so ARTICLE gives ArticleTab.
                Tab(Tab.Page.ARTICLE)
            }
            is CommunityEvent.Tab.Course -> {
                Tab(Tab.Page.COURSE)
            }
            is CommunityEvent.Tab.Forum -> {
                Tab(Tab.Page.FORUM)
            }
            is CommunityEvent.Tab.Media -> {
                Tab(Tab.Page.MEDIA)
            }
            is CommunityEvent.Tab.Photo -> {
                Tab(Tab.Page.PHOTO)
            }
            is CommunityEvent.Tab.Streaming -> {
                Tab(Tab.Page.STREAMING)
            }
            else -> {
                /**
                 * we can't find match event
                 */
                null
            }
        }
    }

    /**
     * Each of the six page timings becomes a Duration for the matching page, with the pro flag
     * passed through unchanged.
     */
    fun mapToLegacyTimeEvent(event: CommunityTimeEvent): TimeEvent? {
        return when (event) {
            is CommunityTimeEvent.Page.Article -> {
                Duration(Duration.Page.ARTICLE, event.isPro)
            }
            is CommunityTimeEvent.Page.Course -> {
                Duration(Duration.Page.COURSE, event.isPro)
            }
            is CommunityTimeEvent.Page.Forum -> {
                Duration(Duration.Page.FORUM, event.isPro)
            }
            is CommunityTimeEvent.Page.Photo -> {
                Duration(Duration.Page.PHOTO, event.isPro)
            }
            is CommunityTimeEvent.Page.Media -> {
                Duration(Duration.Page.MEDIA, event.isPro)
            }
            is CommunityTimeEvent.Page.Streaming -> {
                Duration(Duration.Page.STREAMING, event.isPro)
            }
            else -> {
                // Any time event that is not one of the page types handled above has no legacy
                // duration, so it maps to null.
                null
            }
        }
    }
}
