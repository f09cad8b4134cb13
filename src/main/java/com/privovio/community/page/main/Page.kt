/*
 * Models each tab of the community main screen as a closed set of page variants, and each variant
 * supplies a tag, a display name, a fragment, an analytics tab event and an optional arguments
 * bundle. Pages that need settings are data classes holding those settings, and pages without
 * settings are singleton objects. Callers can branch over every variant exhaustively. The fragment
 * and argument getters rebuild their values from the stored settings on every read.
 */
package com.privovio.community.page.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.privovio.community.analytics.CommunityEvent
import com.privovio.community.page.course.CourseFragment
import com.privovio.community.page.forum.ForumFragment
import com.privovio.community.page.livestream.LiveStreamFragment
import com.privovio.community.page.photo.PhotoFragment
import com.privovio.community.page.video.VideoFragment
import com.privovio.community.page.video.VideoSource
import com.privovio.community.page.writing.WritingFragment
import com.privovio.community.style.forum.CommunityForumStyle
import com.privovio.community.style.newpost.CommunityNewPostStyle
import com.privovio.community.style.video.CommunityVideoStyle
import com.privovio.community.style.writing.CommunityWritingStyle
import com.privovio.community.variable.ForumPageSelect

sealed class Page {

    /**
     * Tag values used by the variants. SCHOOL holds "Course" and is the tag of the Course page, so
     * this constant's name and its value differ.
     */
    companion object {
        const val FORUM = "Forum"
        const val PHOTO = "Photo"
        const val WRITING = "Writing"
        const val VIDEO = "Video"
        const val SCHOOL = "Course"
        const val LIVE_STREAM = "LiveStream"
    }


    abstract val tag: String
    abstract val name: String

    /**
     * Each variant implements this as a getter, so two reads return two distinct fragment
     * instances, not one cached fragment.
     */
    abstract val fragment: Fragment

    abstract fun getTabCommunityEvent(): CommunityEvent.Tab

    /**
     * Only Forum returns a bundle; every other variant returns null.
     */
    abstract val argument: Bundle?

    data class Forum(
        private val isShowAnnouncement: Boolean,
        private val isShowPromotions: Boolean,
        private val forumStyle: CommunityForumStyle,
        private val newPostStyle: CommunityNewPostStyle
    ) : Page() {

        override val tag = FORUM

        override val name = "討論"

        // The two display flags are wrapped into a ForumPageSelect and passed along with both
        // styles. Because Forum is a data class, two Forum pages built from the same four values
        // compare equal.
        override val fragment: Fragment
            get() = ForumFragment.newInstance(
                ForumPageSelect(
                    isShowAnnouncement = isShowAnnouncement,
                    isShowPromotions = isShowPromotions
                ),
                forumStyle,
                newPostStyle
            )

        override fun getTabCommunityEvent(): CommunityEvent.Tab {
            return CommunityEvent.Tab.Forum()
        }

        // Built from the same two flags as the fragment's ForumPageSelect but without the styles,
        // so it carries only the announcement and promotion settings.
        override val argument: Bundle
            get() = ForumFragment.getArguments(
                isShowAnnouncement = isShowAnnouncement,
                isShowPromotions = isShowPromotions
            )

    }


    /**
     * Photo takes no settings, so one object serves every use and its fragment is created with no
     * parameters.
     */
    object Photo : Page() {

        override val tag = PHOTO

        override val name = "相片"

        override val fragment: Fragment
            get() = PhotoFragment.newInstance()

        override fun getTabCommunityEvent(): CommunityEvent.Tab {
            return CommunityEvent.Tab.Photo()
        }

        override val argument: Bundle?
            get() = null

    }

    data class Writing(
        private val style: CommunityWritingStyle
    ) : Page() {

        override val tag = WRITING

        override val name = "文章"

        override val fragment: Fragment
            get() = WritingFragment.newInstance(style = style)

        /**
         * The Writing page reports the Article tab event, so event names do not always match page
         * names.
         */
        override fun getTabCommunityEvent(): CommunityEvent.Tab {
            return CommunityEvent.Tab.Article()
        }

        override val argument: Bundle?
            get() = null

    }

    /**
     * redirectVideoId is passed to the fragment as its videoId, and the source and style are
     * forwarded unchanged.
     */
    data class Video(
        private val videoSource: VideoSource,
        private val style: CommunityVideoStyle,
        private val redirectVideoId: Long
    ) : Page() {

        override val tag = VIDEO

        override val name = "影音"

        override val fragment: Fragment
            get() = VideoFragment.newInstance(
                videoSource = videoSource,
                style = style,
                videoId = redirectVideoId
            )

        override fun getTabCommunityEvent(): CommunityEvent.Tab {
            // The Video page reports the Media tab event rather than one named after the page.
            return CommunityEvent.Tab.Media()
        }

        override val argument: Bundle?
            get() = null

    }

    object LiveStream : Page() {
        override val tag = LIVE_STREAM
        override val name = "直播"

        override val fragment: Fragment
            get() = LiveStreamFragment.newInstance()

        override fun getTabCommunityEvent(): CommunityEvent.Tab {
            return CommunityEvent.Tab.Streaming()
        }

        override val argument: Bundle?
            get() = null

    }

    /**
     * Course, like LiveStream and Photo, is a parameterless singleton whose arguments are null.
     */
    object Course : Page() {
        override val tag: String = SCHOOL
        override val name: String = "學院"

        override val fragment: Fragment
            get() = CourseFragment.newInstance()

        override fun getTabCommunityEvent(): CommunityEvent.Tab {
            return CommunityEvent.Tab.Course()
        }

        override val argument: Bundle?
            get() = null

    }


}
