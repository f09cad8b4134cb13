/*
 * Rebuilds the sticker tab strip whenever the observed folder list changes: it drops the old tab
 * link, loads the new folders into the pager adapter, then links tabs to pages again with a
 * configurator that holds the same list.
 */
package app.livestream.detail.sticker

import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.privovio.community.R
import com.privovio.community.page.livestream.detail.sticker.StickerListFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class StickerFoldersObserver<T>(
    val fragment: StickerListFragment
) : Observer<T> {
    override fun onChanged(t: T) {
        val stickerFolders: List<String> = t as List<String>
        // Detaching first keeps the previous mediator from acting on the refreshed adapter; it is
        // null on the first update.
        fragment.tabLayoutMediator?.detach()
        fragment.pagerAdapter.stickerFolders = stickerFolders
        fragment.pagerAdapter.notifyDataSetChanged()
        val mediator =
            TabLayoutMediator(
                fragment.requireView().findViewById<TabLayout>(R.id.sticker_tabLayout),
                fragment.requireView().findViewById<ViewPager2>(R.id.sticker_viewPager),
                StickerTabConfigurator(
                    this,
                    stickerFolders
                )
            )
        mediator.attach()
        fragment.tabLayoutMediator = mediator
    }
}
