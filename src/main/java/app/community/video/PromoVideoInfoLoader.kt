/*
 * Fetches media info for the fragment's promo video id through a MediaWeb resolved by Koin. It
 * passes the title, VIP flag, price, cover URL and id to the fragment. A failed or null lookup
 * does nothing.
 */
package app.community.video

import com.privovio.backend2.media.service.MediaWeb
import com.privovio.community.page.video.VideoFragment
import org.koin.android.ext.android.get

internal class PromoVideoInfoLoader(private val fragment: VideoFragment) {

    suspend fun load() {
        val mediaWeb: MediaWeb = fragment.get()
        mediaWeb.getMediaInfo(fragment.promoVideoId)
            .getOrNull()
            ?.let { videoInfoGet ->
                val title: String = videoInfoGet.title ?: ""
                // Missing fields default to an empty string, false, 0.0 and 0L, so the fragment
                // always receives non-null values.
                val isVipVideo: Boolean = videoInfoGet.hasAuth ?: false
                val productPrice: Double = videoInfoGet.price?.toDouble() ?: 0.0
                val coverImageUrl: String = videoInfoGet.previewImageUrl ?: ""
                fragment.openDetailOrShowNoAuth(
                    title, isVipVideo, productPrice, coverImageUrl, videoInfoGet.id ?: 0L
                )
            }

    }
}
