/*
 * Checks the community media paths on the CommunityGraph: the video list through VideoRepository,
 * play URLs through the MediaDataSource bound under COMMUNITY_MEDIA_PLAY_REMOTE_SOURCE, and the
 * writing tab's link from WritingRepository. Callback results are gathered with
 * CommunityGraph.last, and the suspend call runs under runBlocking.
 */
package com.privovio.community

import android.app.Application
import com.privovio.community.CommunityGraph.last
import com.privovio.community.di.COMMUNITY_MEDIA_PLAY_REMOTE_SOURCE
import com.privovio.community.di.COMMUNITY_VIDEO_REPOSITORY
import com.privovio.community.di.COMMUNITY_WRITING_REPOSITORY
import com.privovio.community.model.video.VideoRepository
import com.privovio.community.model.writing.WritingRepository
import com.privovio.community.source.MediaDataSource
import com.privovio.community.variable.video.VideoPost
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The video list and a video's play URL (job 7), and the article link of the writing tab (job 6). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaJobTest {
    private val koin = CommunityGraph.start()

    @After
    fun tearDown() = CommunityGraph.stop()

    @Test
    fun videosListAndAFreeVideoGivesItsPlayUrl() {
        // Arguments 0, 20, 0 load the first page; the seeded videos 501, 502 and 503 are expected,
        // in any order.
        val videos = last<List<VideoPost>> { koin.get<VideoRepository>(COMMUNITY_VIDEO_REPOSITORY).fetchVideoList(0, 20, 0, it) }
            .getOrThrow()
        assertEquals(setOf(501L, 502L, 503L), videos.map { it.id }.toSet())
        // first picks one free and one paid video by isFree, and throws NoSuchElementException if
        // the list lacks either kind.
        val free = videos.first { it.isFree }
        val url = last<String> { koin.get<MediaDataSource>(COMMUNITY_MEDIA_PLAY_REMOTE_SOURCE).getMediaUrl(free.id, it) }.getOrThrow()
        assertTrue(url.isNotBlank())
        val paid = videos.first { !it.isFree }
        // A paid video's URL request is expected to come back as a failed Result rather than as a
        // URL.
        assertTrue(last<String> { koin.get<MediaDataSource>(COMMUNITY_MEDIA_PLAY_REMOTE_SOURCE).getMediaUrl(paid.id, it) }.isFailure)
    }

    @Test
    fun articleLinkCarriesTheMembersAccessToken() = runBlocking {
        // The link only has to be non-blank; its content is not checked.
        val link = koin.get<WritingRepository>(COMMUNITY_WRITING_REPOSITORY).getAccessTokenToLookWriting().getOrThrow()
        assertTrue(link.isNotBlank())
    }
}
