/*
 * Pager adapter that turns each entry of stickerFolders into a page. The first page shows sticker
 * history, and every later page is a sticker fragment for that entry's folder name.
 */
package com.privovio.community.page.livestream.detail.sticker

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.privovio.community.page.livestream.detail.sticker.item.StickerFragment

class StickerListFragmentStateAdapter : FragmentStateAdapter {

    var stickerFolders: List<String> = emptyList()

    constructor(fragmentActivity: FragmentActivity) : super(fragmentActivity)
    constructor(fragment: Fragment) : super(fragment)
    constructor(fragmentManager: FragmentManager, lifecycle: Lifecycle) : super(
        fragmentManager,
        lifecycle
    )

    override fun createFragment(position: Int): Fragment {
        return if (position == 0) {
            StickerFragment.newHistory()
        } else {
            // Reads stickerFolders by pager position, so index 0 must be a placeholder for the
            // history page. With [history, a, b], position 2 opens folder b.
            StickerFragment.newSticker(folderName = stickerFolders[position])
        }
    }

    override fun getItemCount(): Int {
        return stickerFolders.count()
    }
}
