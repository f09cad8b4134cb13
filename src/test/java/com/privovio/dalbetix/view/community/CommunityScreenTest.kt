/*
 * Runs the community module's screens on their own, on the plain Application, rather than through
 * the app's main screen. Each test instance starts CommunityGraph, adds the view-model,
 * preferences and Gson definitions, and stores the signed-in member's channel before any fragment
 * is created. Most tests host CommunityFragment or CommunityMainFragment in a bare
 * AppCompatActivity themed before setup. They then lay out the window and poll with waitFor until
 * ViewPager2 has added the page under test. CommunityGraph.stop runs after each test.
 */
package com.privovio.dalbetix.view.community

import android.app.Application
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.di.definitions2.SharedPreferencesFactory
import app.di.definitions2.SharedPreferencesManagerFactory
import com.google.android.material.tabs.TabLayout
import com.privovio.community.CommunityGraph
import com.privovio.community.R
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.di.communityViewModelModule
import com.privovio.community.page.livestream.waitFor
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.forum.post.head.Author
import com.privovio.dalbetix.di.GsonModuleDefinition
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.stubs.server.ReplacementServer
import androidx.recyclerview.widget.RecyclerView
import com.privovio.community.page.forum.ForumPostListAdapter
import com.privovio.community.page.main.CommunityMainFragment
import com.privovio.community.style.main.CommunityMainStyle
import com.privovio.community.variable.CommunityUseParam
import androidx.viewpager2.widget.ViewPager2
import com.privovio.community.page.web.WebPageActivity
import com.privovio.community.page.writing.WritingPostAdapter
import com.privovio.community.style.web.CommunityWebStyle
import com.privovio.dalbetix.view.purchase.GooglePlayPurchaseActivity
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's COMMUNITY tab (CommunityFragment -> CommunityMainFragment) on the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunityScreenTest {
    /**
     * JUnit builds a new instance for each test, so this initializer starts the graph and loads
     * the modules once per test. The loaded definitions and the channel id are in place before any
     * test body runs.
     */
    private val koin = CommunityGraph.start().also {
        loadKoinModules(listOf(communityViewModelModule, module {
            // Each factory receives the Koin scope and the definition's parameters (it), matching
            // the factories' own signatures.
            single<SharedPreferences> { SharedPreferencesFactory(this, it) }
            single<SharedPreferencesManager> { SharedPreferencesManagerFactory(this, it) }
            GsonModuleDefinition.instance(this)
        }))
        // As the sign-in leaves it: the member (channel 5001, a manager of the club).
        SharedPreferencesManager.instance.channelId = ReplacementServer.data.member(1001).channelId
    }

    @After
    fun tearDown() = CommunityGraph.stop()

    /**
     * The theme is set on the not-yet-created activity because setup runs onCreate, where views
     * inflated under AppTheme need it. commitNow adds the fragment synchronously, so its views
     * exist when open returns.
     */
    private fun open(): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(com.privovio.dalbetix.R.style.AppTheme)
        }.setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CommunityFragment.newInstance()).commitNow()
        return activity
    }

    @Test
    fun homeShowsThePageTabsAndTheMembersManagerRank() {
        val activity = open()
        val tabs = activity.findViewById<TabLayout>(R.id.community_main_tabLayout)
        // The main fragment's tab labels must appear in exactly this order.
        assertEquals(listOf("討論", "相片", "文章", "影音", "直播", "學院"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })

        val preferences = koin.get<CommunitySharedPreferences>(COMMUNITY_SHARED_PREFERENCES_NAME)
        // The rank is stored asynchronously after the graph fetches the member's role, so the test
        // polls for Supervisor before checking the stored community channel.
        waitFor { preferences.userRank == Author.UserRanking.Supervisor }
        assertEquals(CommunityGraph.CLUB_CHANNEL, preferences.communityChannelId)
    }

    @Test
    fun anArticleLinkOpensItsPageOnceNotAgainWhenThePageIsRebuilt() {
        val first = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(com.privovio.dalbetix.R.style.AppTheme)
        }.setup()
        // Passing an article's nid makes the fragment try to open that article on its first
        // creation.
        first.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CommunityFragment.newInstance(nid = 66957L)).commitNow()
        // A free member is sent to the purchase page.
        assertEquals(GooglePlayPurchaseActivity::class.java.name, shadowOf(first.get()).nextStartedActivity.component!!.className)

        // As on a rotation: the page is rebuilt from its saved state and opens nothing again.
        val state = Bundle()
        // Saves the state and destroys the first activity as a configuration change would. The
        // second activity is then set up with that Bundle, so the fragment comes back from saved
        // state rather than from newInstance.
        first.pause().stop().saveInstanceState(state).destroy()
        val second = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(com.privovio.dalbetix.R.style.AppTheme)
        }.setup(state)
        // No activity started from the rebuilt page shows that the article link was acted on once,
        // not again on restore.
        assertNull(shadowOf(second.get()).nextStartedActivity)
    }

    @Test
    fun aPaidMembersForumTabListsTheClubsPosts() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(com.privovio.dalbetix.R.style.AppTheme)
        }.setup().get()
        // Builds the parameters by hand with isProUser true, so the forum is shown as to a paid
        // member of CLUB_CHANNEL.
        val param = CommunityUseParam(
            appId = 26, guid = "", author = Author(id = 5001, profileUrl = "", displayName = "Demo Member"),
            communityId = CommunityGraph.CLUB_CHANNEL, providerAuthority = "com.privovio.dalbetix.fileprovider",
            course = "", notesTags = listOf("66957"), isProUser = true, mainStyle = CommunityMainStyle()
        )
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CommunityMainFragment.newInstance(param)).commitNow()
        // ViewPager2 adds the forum page on a layout pass.
        waitFor {
            // Measuring and laying out the decor view on every try drives the layout pass in which
            // ViewPager2 attaches its page. Without it, the forum list would never appear.
            activity.window.decorView.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
            activity.findViewById<RecyclerView>(R.id.forum_post_recyclerView) != null
        }
        val list = activity.findViewById<RecyclerView>(R.id.forum_post_recyclerView)
        // The expected posts are the server's top-level posts in CLUB_CHANNEL. The adapter must
        // list the same ids in the same order.
        val club = ReplacementServer.data.forum.topLevel().filter { it.channelId == CommunityGraph.CLUB_CHANNEL }
        waitFor { (list.adapter as? ForumPostListAdapter)?.currentList?.isNotEmpty() == true }
        assertEquals(club.map { it.id }, (list.adapter as ForumPostListAdapter).currentList.map { it.id })
    }

    @Test
    fun aFreeMemberTappingAPaidArticleGetsThePurchasePage() {
        val activity = open()
        // Page index 2 is the writing page. The false skips the smooth scroll so the page is set
        // at once.
        activity.findViewById<ViewPager2>(R.id.community_child_fragment_viewPager2).setCurrentItem(2, false)
        waitFor {
            activity.window.decorView.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
            (activity.findViewById<RecyclerView>(R.id.writing_post_recyclerView)?.adapter as? WritingPostAdapter)?.itemCount == 3
        }
        val list = activity.findViewById<RecyclerView>(R.id.writing_post_recyclerView)
        // Lays out the list 10000 pixels tall so that the row found by title has a bound view
        // holder to click.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 10000)
        // Finds the paid article by its title rather than by a fixed position.
        val paid = (list.adapter as WritingPostAdapter).currentList.indexOfFirst { it.title == "高股息ETF怎麼挑" }
        list.findViewHolderForAdapterPosition(paid)!!.itemView.performClick()
        // peekNextStartedActivity leaves the intent in place, so nextStartedActivity on the next
        // line still reads the same purchase intent.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(GooglePlayPurchaseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theArticlePageHandsAppLinksOnAsABrowserAndPausesWithTheScreen() {
        // Opens the article page directly with an intent built by its own factory, without going
        // through the community screens.
        val intent = WebPageActivity.createIntent(ApplicationProvider.getApplicationContext(), "https://www.news.example/2330", CommunityWebStyle())
        val page = Robolectric.buildActivity(WebPageActivity::class.java, intent).also {
            it.get().setTheme(com.privovio.dalbetix.R.style.AppTheme)
        }.setup()
        val web = page.get().findViewById<WebView>(R.id.writing_view_webView)
        // An app link in the page goes to the app it names, as a browser hands it on.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "intent://scan/#Intent;scheme=zxing;package=com.google.zxing.client.android;end"))
        val started = shadowOf(page.get()).nextStartedActivity
        assertEquals("com.google.zxing.client.android", started.`package`)
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE))

        // Leaving the screen pauses the page's scripts and media.
        page.pause()
        // The activity's pause must have called the WebView's onPause.
        assertTrue(shadowOf(web).wasOnPauseCalled())
    }
}
