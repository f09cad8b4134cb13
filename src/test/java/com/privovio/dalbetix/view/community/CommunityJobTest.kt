/*
 * Drives the COMMUNITY tab end to end through AppHarness. Each test opens the main screen, marks
 * the member paid, selects the tab and waits until the forum fragment's list holds posts before
 * acting on it. The forum page is reached through two nested child fragment managers. List rows
 * are laid out by hand so their view holders exist to be clicked. Outcomes are checked in the
 * adapters' current lists, in CommunityDatabase and in ReplacementServer's stored articles, and
 * started activities are opened, or handed their results, through Robolectric shadows.
 */
package com.privovio.dalbetix.view.community

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.privovio.community.CommunityGraph.CLUB_CHANNEL
import com.privovio.community.R
import com.privovio.community.page.forum.ForumFragment
import com.privovio.community.page.forum.ForumPostListAdapter
import com.privovio.community.page.main.CommunityMainFragment
import com.privovio.community.page.newpost.NewPostActivity
import com.privovio.community.page.postdetail.PostDetailActivity
import com.privovio.community.page.postdetail.PostDetailAdapter
import com.privovio.community.page.postdetail.PostDetailAdapter.ReplyViewHolderType
import com.privovio.community.page.postdetail.replyholder.ReplyBaseViewHolder
import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.variable.forum.ImpeachReason
import com.privovio.community.variable.forum.post.message.PostMessage
import com.privovio.community.variable.forum.post.message.Video
import com.privovio.community.variable.postdetail.Reply
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.model.AuthStatus
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.view.main.MainActivity
import com.privovio.dalbetix.view.main.MainTabItemEnum
import com.privovio.stubs.server.ReplacementServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The COMMUNITY tab of the app's main screen: a new post shows in the forum list, a like counts, a report is sent. */
@RunWith(RobolectricTestRunner::class)
class CommunityJobTest {
    /**
     * Runs after every test, whether it passed or failed, so AppHarness is stopped before the next
     * test starts.
     */
    @After
    fun stop() = AppHarness.stop()

    /** The COMMUNITY tab's forum page (ViewPager2 holds it in the community's main fragment). */
    private fun forum(main: MainActivity): ForumFragment? = main.supportFragmentManager
        .findFragmentByTag(MainTabItemEnum.COMMUNITY.getTag())?.childFragmentManager?.fragments
        ?.firstOrNull { it is CommunityMainFragment }?.childFragmentManager?.fragments
        ?.firstOrNull { it is ForumFragment } as ForumFragment?

    private fun RecyclerView.row(position: Int): View {
        // Both measure specs of 0 mean UNSPECIFIED. The 20000-pixel-tall layout then binds rows
        // well past a phone-sized screen, so findViewHolderForAdapterPosition can find them. A
        // position with no bound holder still fails at the !!.
        measure(0, 0)
        layout(0, 0, 1080, 20000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The steps depend on each other. The new post must land at the top of the list, so that row 1
     * (row 0 is the writing header) is the member's own post to like and row 2 is another member's
     * post to report.
     */
    @Test
    fun aMemberPostsLikesAndReports() {
        val main = AppHarness.toMain()
        // Only members who paid may post; the billing stand-in answers unpaid, so the test says paid.
        User.instance.authStatus = AuthStatus.MOBILE
        val tabs = main.findViewById<TabLayout>(com.privovio.dalbetix.R.id.main_tabLayout)
        tabs.getTabAt(MainTabItemEnum.COMMUNITY.getPosition())!!.select()
        lateinit var list: RecyclerView
        // The lambda reassigns list on every try and answers false while the forum fragment or its
        // view is missing. It finishes only once the adapter's current list is non-empty.
        AppHarness.waitFor {
            list = forum(main)?.view?.findViewById(R.id.forum_post_recyclerView) ?: return@waitFor false
            (list.adapter as? ForumPostListAdapter)?.currentList?.isNotEmpty() == true
        }
        val adapter = list.adapter as ForumPostListAdapter
        // Also checks that the club's posts reached the local database. The query runs on
        // Dispatchers.IO inside runBlocking, so the test blocks until it returns.
        assertTrue(runBlocking(Dispatchers.IO) { getKoin().get<CommunityDatabase>().postDao().getPosts(CLUB_CHANNEL) }.isNotEmpty())

        // A new post shows at the top of the forum list.
        list.row(0).findViewById<View>(R.id.community_header_post_write_text_constraintLayout).performClick()
        // The header's tap started NewPostActivity. nextIntent takes that intent, and
        // AppHarness.open builds the activity from it so the test can fill in the form.
        val newPostIntent = AppHarness.nextIntent()!!
        val newPost = AppHarness.open(newPostIntent) as NewPostActivity
        newPost.findViewById<EditText>(R.id.newPost_text_content_editText).setText("台積電看多")
        newPost.findViewById<Button>(R.id.send_touch_button).performClick()
        AppHarness.waitFor { newPost.isFinishing }
        // Robolectric does not route a finished activity's result back to its caller, so the main
        // screen is handed NewPostActivity's result code and intent directly.
        shadowOf(main).receiveResult(newPostIntent, shadowOf(newPost).resultCode, shadowOf(newPost).resultIntent)
        // The list refreshes asynchronously, so the test waits until the first item's text is the
        // one just sent.
        AppHarness.waitFor { adapter.currentList.first().message.text == "台積電看多" }
        val post = adapter.currentList.first()

        // A like counts, on the list and on the server.
        list.row(1).findViewById<Button>(R.id.like_button).performClick()
        // Because of the header offset, row 1 is currentList.first(), the new post. Its like count
        // going from 0 to 1 shows the tap reached it, and the server's article must list 1001L
        // among its likes.
        AppHarness.waitFor { adapter.currentList.first().footer.likeCount == 1 }
        assertTrue(1001L in ReplacementServer.data.forum.article(post.id).likes)

        // A report on another's post is sent.
        val other = adapter.currentList[1]
        // Row 2 shows currentList[1], the item captured as other on the line above.
        list.row(2).findViewById<View>(R.id.more_action_touch_view).performClick()
        // Lets the more-actions dialog show so that getLatestDialog returns it.
        AppHarness.idle()
        (ShadowDialog.getLatestDialog() as Dialog).findViewById<View>(R.id.impeach_button).performClick()
        AppHarness.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The report is sent asynchronously. The test waits until the server's article has an
        // impeachment under 1001L, then checks that it carries the message of the first
        // ImpeachReason.
        AppHarness.waitFor { ReplacementServer.data.forum.article(other.id).impeachments[1001L] != null }
        assertEquals(ImpeachReason.values()[0].message, ReplacementServer.data.forum.article(other.id).impeachments[1001L])
    }

    @Test
    fun aReplyAndALikeShowInThePostsDetailAtOnce() {
        val main = AppHarness.toMain()
        User.instance.authStatus = AuthStatus.MOBILE
        main.findViewById<TabLayout>(com.privovio.dalbetix.R.id.main_tabLayout)
            .getTabAt(MainTabItemEnum.COMMUNITY.getPosition())!!.select()
        lateinit var list: RecyclerView
        AppHarness.waitFor {
            list = forum(main)?.view?.findViewById(R.id.forum_post_recyclerView) ?: return@waitFor false
            (list.adapter as? ForumPostListAdapter)?.currentList?.isNotEmpty() == true
        }
        val posts = (list.adapter as ForumPostListAdapter).currentList
        // Picks the first plain-text post, so the detail page shows text replies.
        val index = posts.indexOfFirst { it.message.type == PostMessage.Type.Text }
        // The reply from member 1002 is put on the server before the detail page opens, so the
        // page's first load already includes it.
        ReplacementServer.data.forum.post(ReplacementServer.data.member(1002), "first reply", CLUB_CHANNEL, emptyList(), parentId = posts[index].id)
        // Adds 1 to index because row 0 of the forum list is the writing header.
        list.row(index + 1).performClick()
        val detail = AppHarness.next() as PostDetailActivity
        val replies = detail.findViewById<RecyclerView>(R.id.post_detail_recyclerView)
        val adapter = replies.adapter as PostDetailAdapter
        AppHarness.waitFor { adapter.currentList.any { it.message.text == "first reply" } }

        // A picked photo waits beside the reply box in place of the photo button, until it is taken off.
        val photoButton = detail.findViewById<View>(R.id.reply_photo_imageButton)
        photoButton.performClick()
        // The photo button starts a picker for a result. The test answers it with RESULT_OK and a
        // content URI, as a gallery would.
        val pick = shadowOf(detail).nextStartedActivityForResult.intent
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        AppHarness.waitFor { detail.imagesAdapter.currentList.size == 1 }
        // While one photo is pending, the photo button is hidden. Cancelling that upload empties
        // imagesAdapter and shows the button again.
        assertEquals(View.GONE, photoButton.visibility)
        detail.cancelUpload(detail.imagesAdapter.currentList.single())
        AppHarness.waitFor { detail.imagesAdapter.currentList.isEmpty() }
        assertEquals(View.VISIBLE, photoButton.visibility)

        detail.findViewById<EditText>(R.id.reply_editText).setText("my reply")
        detail.findViewById<View>(R.id.reply_send_imageView).performClick()
        AppHarness.waitFor { adapter.currentList.any { it.message.text == "my reply" } }

        // The like count is read before the tap so the check holds for whatever count the server
        // started with. For example, 3 must become 4.
        val likes = adapter.headerData.footer.likeCount
        // Row 0 of the detail list is the post itself, and its like button changes headerData
        // rather than a reply.
        replies.row(0).findViewById<Button>(R.id.like_button).performClick()
        AppHarness.waitFor { adapter.headerData.footer.likeCount == likes + 1 }

        // A liked video reply shows its like and its card as a liked text reply does.
        val liked = adapter.currentList.first { it.message.text == "first reply" }.let { it.copy(footer = it.footer.copy(likeIsHighlight = true)) }
        // Creates a holder of the given type through the adapter and binds the reply directly.
        // This tests the binding itself, without a RecyclerView layout pass.
        fun bound(type: ReplyViewHolderType, reply: Reply) =
            (adapter.onCreateViewHolder(replies, type.getValue()) as ReplyBaseViewHolder).also { it.onBind(reply) }.itemView
        val text = bound(ReplyViewHolderType.REPLY_TEXT, liked)
        // Uses the same liked reply with only a video added, so any difference in the compared
        // colours comes from the view type.
        val video = bound(ReplyViewHolderType.REPLY_VIDEO, liked.copy(message = liked.message.copy(video = Video("https://video.example/1.mp4", null, 100, 100))))
        fun View.look() = listOf(
            (background as ColorDrawable).color,
            findViewById<ImageView>(R.id.like_reply_icon_imageView).imageTintList?.defaultColor,
            findViewById<TextView>(R.id.like_reply_count_textView).currentTextColor
        )
        // The background colour, the like icon's tint and the count's text colour must match
        // between the text and video holders.
        assertEquals(text.look(), video.look())
    }
}
