/*
 * Serves chat stickers from two local tables. One is a history table, filled by
 * putStickerToHistory and exposed as LiveData. The other is a sticker catalogue refreshed from
 * TalkDataSource. getNowCompareTime reads the stored expiry, which callers pass as compareTime to
 * getStickerByFolder; a successful refresh there moves the expiry to one day after nowTime.
 */
package com.privovio.community.model.sticker

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.privovio.community.source.local.db.sticker.Sticker
import com.privovio.community.source.local.db.sticker.StickerDao
import com.privovio.community.source.local.db.sticker.StickerLocalDao
import com.privovio.community.source.remote.service.talk.TalkDataSource
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.livestream.ShowSticker
import community.sticker.sync.StickerCacheRefresh
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The chat's stickers: those sent before (history), and all stickers by folder, cached in the
 * database and fetched again from the chat server once the cache has expired.
 */
class StickerUseCase internal constructor(
    private val stickerDao: StickerDao,
    val stickerLocalDao: StickerLocalDao,
    private val talkDataSource: TalkDataSource,
    private val sharedPreferencesSessionManager: CommunitySharedPreferences,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * Maps each history row to a ShowSticker, and recomputes whenever the DAO's LiveData emits.
     */
    fun getStickerHistory(): LiveData<List<ShowSticker>> =
        Transformations.map(stickerDao.getAll()) { stickers ->
            stickers.map { ShowSticker(url = it.remoteUrl, folderUrl = it.folderImage) }
        }

    /** When the sticker cache expires. */
    suspend fun getNowCompareTime(): Calendar = withContext(ioDispatcher) {
        // The expiry is stored as epoch millis, so the locale only affects the calendar fields,
        // not the instant.
        Calendar.getInstance(Locale.TAIWAN).apply {
            timeInMillis = sharedPreferencesSessionManager.stickerExpiredTime
        }
    }

    /** Stickers grouped by folder icon; an expired or empty cache is refreshed from the server first. */
    suspend fun getStickerByFolder(
        nowTime: Calendar,
        compareTime: Calendar
    ): List<Pair<String, List<ShowSticker>>> = withContext(ioDispatcher) {
        // Refreshes when nowTime is strictly after the expiry or the catalogue is empty. For
        // example, with an expiry of 10:00 and now at 10:00 exactly, a non-empty cache is kept.
        if (nowTime.after(compareTime) || stickerLocalDao.getAll().isEmpty()) {
            // A failed fetch is skipped: the old rows are returned and the expiry is left
            // unchanged, so the next call tries again.
            talkDataSource.getStickers().onSuccess { stickers ->
                StickerCacheRefresh(this@StickerUseCase).refresh(stickers)
                // The expiry moves only on success, to nowTime plus 86,400,000 ms.
                sharedPreferencesSessionManager.stickerExpiredTime =
                    nowTime.timeInMillis + TimeUnit.DAYS.toMillis(1)
            }
        }
        // The table is read again after any refresh. groupBy keeps folders in first-seen order and
        // keeps each folder's stickers in row order.
        stickerLocalDao.getAll()
            .groupBy { it.folderImageUrl }
            .map { (folder, stickers) -> folder to stickers.map { ShowSticker(url = it.imageUrl, folderUrl = folder) } }
    }

    suspend fun putStickerToHistory(sticker: ShowSticker) {
        withContext(ioDispatcher) {
            // Stores the folder and sticker urls, the two fields getStickerHistory maps back into
            // a ShowSticker.
            stickerDao.insert(Sticker(folderImage = sticker.folderUrl, remoteUrl = sticker.url))
        }
    }
}
