/*
 * Rebuilds the local sticker cache from a server sticker response: content URLs become rows tagged
 * with their folder icon, then the table is cleared and refilled on the IO dispatcher.
 */
package community.sticker.sync

import com.privovio.community.model.sticker.StickerUseCase
import com.privovio.community.source.local.db.sticker.StickerLocal
import com.privovio.community.source.remote.service.talk.api.getStickers.GetStickers
import kotlinx.coroutines.withContext

class StickerCacheRefresh(private val stickerUseCase: StickerUseCase) {

    suspend fun refresh(stickers: GetStickers) {

        // Folders lacking an icon or content list are skipped; icon A with contents [x, y] yields
        // rows (A,x) and (A,y).
        val stickerLocals = stickers.stickerList?.mapNotNull { sticker ->
            val folderIcon = sticker.folderIcon ?: return@mapNotNull null
            sticker.contentList?.map { content ->
                StickerLocal(
                    folderImageUrl = folderIcon,
                    imageUrl = content
                )
            }
        }?.flatten()?.toTypedArray()


        // The delete runs even when the new list is null, leaving the cache empty.
        withContext(stickerUseCase.ioDispatcher) {
            // Delete cache
            stickerUseCase.stickerLocalDao.deleteAll()
        }

        withContext(stickerUseCase.ioDispatcher) {
            // Insert latest data
            stickerLocals?.let { stickerUseCase.stickerLocalDao.insert(*it) }
        }
    }
}
