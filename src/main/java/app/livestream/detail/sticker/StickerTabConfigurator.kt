/*
 * Sets up each sticker tab's icon: tab 0 shows a clock drawable for recent stickers, and every
 * other tab loads its folder string as an image URI through Glide.
 */
package app.livestream.detail.sticker

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.privovio.community.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class StickerTabConfigurator(
    private val observer: StickerFoldersObserver<*>,
    private val stickerFolders: List<String>
) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.setCustomView(R.layout.community_item_sticker_folder)
        val itemImageView =
            tab.customView?.findViewById<ImageView>(R.id.folder_imageView)
        itemImageView?.let {
            // The first tab shows the recently used stickers
            if (position == 0) {
                Glide.with(observer.fragment)
                    .load(R.drawable.community_ic_clock_white)
                    .into(it)
            } else {
                // Position indexes the same list as the pager, so tab 2 loads stickerFolders[2];
                // the entry at index 0 is never loaded as an image.
                Glide.with(observer.fragment)
                    .load(Uri.parse(stickerFolders[position]))
                    .into(it)
            }
        }
    }
}
