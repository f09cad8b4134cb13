/*
 * Parses the sticker reply with its own nested Sticker type, which uses the same JSON keys as
 * GetStickers.Sticker, then toRealResponse copies each entry across and leaves out the code and
 * message.
 */
package com.privovio.community.source.remote.service.talk.api.getStickers

import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

data class GetStickersResponseBody(
    @SerializedName("Stickers")
    val stickerList: List<Sticker>?,
    @SerializedName("ResponseCode")
    val responseCode: Int?,
    @SerializedName("ResponseMsg")
    val responseMsg: String?
): IWithError<GetStickers>{
    override fun toRealResponse(): GetStickers {
        // A null sticker list stays null rather than becoming empty, while an empty list maps to
        // an empty list.
        return GetStickers(stickerList?.map {
            GetStickers.Sticker(it.folderIcon,it.contentList)
        })
    }

    data class Sticker(
        @SerializedName("FolderIcon")
        val folderIcon: String?,
        @SerializedName("StickerUrls")
        val contentList: List<String>?
    )

}
