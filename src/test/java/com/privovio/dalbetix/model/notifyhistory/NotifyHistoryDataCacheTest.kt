/*
 * Checks NotifyHistoryDataCache over the dao of the NotifyHistoryDatabase singleton. It covers
 * what a first load returns and stores, what a later load returns, and that marking a notice read
 * reaches both the database and the cache's list. Times are in seconds relative to now.
 */
package com.privovio.dalbetix.model.notifyhistory

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.privovio.dalbetix.db.notifyhistory.NotifyHistoryDatabase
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
class NotifyHistoryDataCacheTest {
    init { NotifyHistoryDatabase.instance = null } // an app-start test before this one leaves its own open
    private val dao = NotifyHistoryDatabase.getInstance(ApplicationProvider.getApplicationContext()).notifyHistoryDao()
    /**
     * Seconds, the unit of createTime; 15 * 24 * 60 * 60 below is fifteen days, beyond the two
     * weeks later loads keep.
     */
    private val now = System.currentTimeMillis() / 1000

    private fun notice(createTime: Long, commonKey: String? = "2330") = NotifyHistoryData(
        sn = createTime, notificationId = 1, body = "body $createTime",
        param = NotifyHistoryParam(commonKey, 100.0, 1.5, 1.5, "", "盈餘評價法"),
        createTime = createTime, date = "", time = ""
    )

    /**
     * Closes and drops the singleton so the next test's getInstance opens a new database.
     */
    @After
    fun closeDatabase() {
        NotifyHistoryDatabase.instance?.close()
        NotifyHistoryDatabase.instance = null
    }

    @Test
    fun firstLoadStoresWhatConvertsAndLaterLoadsKeepTwoWeeksAndOnlyNewerNotices() = runBlocking {
        val cache = NotifyHistoryDataCache(dao)
        val old = notice(now - 15 * 24 * 60 * 60)
        // The first load returns all three notices yet stores only two of them in the database.
        val first = cache.updateList(listOf(old, notice(now - 100), notice(now - 50, commonKey = null)))

        assertEquals(3, first.size)
        assertEquals(2, dao.getAll().size)

        val second = NotifyHistoryDataCache(dao).updateList(listOf(notice(now - 200), notice(now - 10)))

        // The second load returns now-100 from the stored notices plus now-10, which is newer;
        // now-200 is left out, and the fifteen-day-old notice is not returned either.
        assertEquals(setOf(now - 100, now - 10), second.map { it.createTime }.toSet())
    }

    @Test
    fun markingANoticeReadIsStored() = runBlocking {
        val cache = NotifyHistoryDataCache(dao)
        cache.updateList(listOf(notice(now - 100), notice(now - 10)))

        // The copy carries isChecked = true; the change must reach both the dao's row, whose field
        // is isCheck, and the cache's own list.
        cache.updateNotifyHistoryData(notice(now - 10).copy(isChecked = true))

        assertTrue(dao.getAll().single { it.createTime == now - 10 }.isCheck)
        assertTrue(cache.list.single { it.createTime == now - 10 }.isChecked)
    }
}
