/*
 * Checks DynamicBehavior.getDynamicBehaviorFromUri on links built from a query string. It covers
 * which jump action, stock id, stock tab, main tab and sub-page each link type gives. It also
 * checks that links missing a needed parameter, with an unknown type or with no type give null.
 */
package com.privovio.dalbetix.model.dynamiclink

import android.app.Application
import android.net.Uri
import com.privovio.dalbetix.view.main.MainTabItemEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The dynamic-link routing rules: which jump, tab and stock page a link's parameters name. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DynamicLinkRoutingTest {
    /**
     * Only the query varies; the scheme, host and path stay fixed.
     */
    private fun link(query: String) = DynamicBehavior.getDynamicBehaviorFromUri(Uri.parse("https://app.example/?$query"))

    @Test
    fun eachLinkTypeGivesItsJumpTabAndStockPage() {
        val stock = link("type=stock&sub=EPS&stockid=2330")!!
        assertEquals(JumpActionEnum.JUMP_TO_STOCK, stock.jumpActionEnum)
        assertEquals("2330", stock.stockId)
        assertEquals(6, stock.getDefaultStockTabPosition())
        assertEquals(MainTabItemEnum.COMMUNITY, link("type=main&tab=3")!!.getDefaultMainTabItemEnum())
        // Tab 9 gives SELECT_STOCK rather than null, while tab=abc in the second test gives null.
        assertEquals(MainTabItemEnum.SELECT_STOCK, link("type=main&tab=9")!!.getDefaultMainTabItemEnum())
        assertEquals("search", link("type=page&to=search")!!.subPage)
        assertEquals(JumpActionEnum.JUMP_TO_ARTICLE, link("type=article&nid=5")!!.jumpActionEnum)
    }

    @Test
    fun incompleteOrUnknownLinksGiveNoJump() {
        // Each query is also the assertion message, so a failure names the link that still
        // produced a jump.
        listOf("type=stock&sub=EPS", "type=main&tab=abc", "type=article", "type=video&tab=1", "tab=1")
            .forEach { assertNull(it, link(it)) }
    }
}
