/*
 * Checks a custom group's round trip through CustomGroupWeb on a ServerGraph that is started and
 * signed in when the test is constructed. The test creates a group, stores two stock codes in it,
 * and finds it in the listing by its docNo. It then deletes it and confirms it is gone from a
 * second listing.
 */
package com.privovio.backend2

import android.app.Application
import com.privovio.backend2.customgroup.service.CustomGroupWeb
import com.privovio.backend2.customgroup.service.api.common.CustomGroupType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomGroupWebTest {
    private val koin = ServerGraph.start().also { ServerGraph.signIn(it) }
    private val web = koin.get<CustomGroupWeb>()

    @After
    fun tearDown() = ServerGraph.stop()

    @Test
    fun createdGroupIsListedWithItsStocksAndGoesOnDelete() = runBlocking {
        val created = web.addCustomGroup("Tech").getOrThrow()
        // The codes are stored in the order given; the listing below must return them in that same
        // order, not sorted.
        assertTrue(web.updateCustomList(CustomGroupType.Stock, created.docNo!!, "Tech", listOf("2454", "2330")).getOrThrow())

        // single throws if the docNo is listed zero times or more than once.
        val listed = web.getCustomGroupWithOrderAndList().getOrThrow().group!!.single { it.docNo == created.docNo }
        assertEquals(listOf("2454", "2330"), listed.itemList)

        assertTrue(web.deleteCustomGroup(created.docNo!!).getOrThrow())
        // A new listing is fetched, so the deletion is checked on the server's data, not on the
        // earlier result.
        assertTrue(web.getCustomGroupWithOrderAndList().getOrThrow().group!!.none { it.docNo == created.docNo })
    }
}
