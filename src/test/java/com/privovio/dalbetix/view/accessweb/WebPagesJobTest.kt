/*
 * Opens the two web screens with Robolectric. For AccessWebActivity, start builds a ServerGraph
 * Koin with the app's access URL repository and web view model, signing in only when asked.
 * openMemberCentre then runs the main looper until the web view has loaded a URL or a toast has
 * appeared, for at most 20 seconds. A signed-in start loads the member URL with an access token
 * from the server. Without sign-in nothing loads and a toast shows. WebViewActivity needs no
 * server.
 */
package com.privovio.dalbetix.view.accessweb

import android.app.Application
import android.content.Context
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.di.definitions2.AccessUrlRepositoryDefinition
import app.di.definitions2.WebViewModelDefinition
import com.privovio.backend2.ServerGraph
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.Koin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Web pages: WebViewActivity at a URL, and AccessWebActivity loading the access URL from the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebPagesJobTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun stop() = ServerGraph.stop()

    /** The app's AppModelModule / viewModelModules definitions of the access web page. */
    private fun start(signIn: Boolean): Koin = ServerGraph.start().also { koin ->
        if (signIn) ServerGraph.signIn(koin)
        koin.loadModules(listOf(module {
            single<AccessUrlRepository> { AccessUrlRepositoryDefinition(this, it) }
            viewModel { WebViewModelDefinition.instance(this, it) }
        }))
    }

    private fun openMemberCentre(): WebView {
        // Arguments follow createIntent's parameter order; the title passed here is what the
        // header must show.
        val intent = AccessWebActivity.createIntent(
            context, MEMBER_URL, "", "", "26", "", "會員中心", null
        )
        val activity = Robolectric.buildActivity(AccessWebActivity::class.java, intent).setup().get()
        assertEquals("會員中心", activity.findViewById<TextView>(R.id.accessToken_center_title_textView).text)
        val webView = activity.findViewById<WebView>(R.id.access_webView)
        val end = System.currentTimeMillis() + 20_000
        // Either outcome ends the wait: a loaded URL when the token is granted, a toast when it is
        // refused. Otherwise the deadline ends it and the test's assertions decide.
        while (shadowOf(webView).lastLoadedUrl == null && ShadowToast.getLatestToast() == null &&
            System.currentTimeMillis() < end
        ) {
            // Idling the main looper runs the UI work posted from the token request while this
            // thread waits.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return webView
    }

    @Test
    fun accessWebPageLoadsTheUrlWithTheServersAccessToken() {
        start(signIn = true)
        val loaded = shadowOf(openMemberCentre()).lastLoadedUrl
        // The token is expected as an accesstoken query parameter whose value starts with the
        // server's web- prefix.
        assertTrue(loaded, loaded.startsWith("$MEMBER_URL?accesstoken=web-"))
    }

    @Test
    fun refusedAccessTokenShowsTheErrorAndLoadsNothing() {
        start(signIn = false)
        // Without sign-in the token is refused, so no URL is loaded and the toast carries a
        // non-empty message.
        assertNull(shadowOf(openMemberCentre()).lastLoadedUrl)
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
    }

    @Test
    fun webViewActivityShowsTheTitleAndLoadsTheUrl() {
        val url = "https://www.provider.example/member/tos.aspx"
        val activity = Robolectric.buildActivity(
            WebViewActivity::class.java, WebViewActivity.createIntent(context, url, "服務條款")
        ).setup().get()
        assertEquals("服務條款", activity.findViewById<TextView>(R.id.title_textView).text)
        // No server or Koin is started here; the URL from the intent is loaded as given.
        assertEquals(url, shadowOf(activity.findViewById<WebView>(R.id.web_activity_webView)).lastLoadedUrl)
    }

    private companion object {
        const val MEMBER_URL = "https://www.portal.example/member/"
    }
}
