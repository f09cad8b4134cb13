/*
 * Hosts a ViewPager2 of sticker pages. onCreateView inflates the layout, and onViewCreated
 * attaches a new StickerListFragmentStateAdapter to the pager. The folder list from the
 * Koin-provided StickerListViewModel is then observed by a StickerFoldersObserver that is given
 * this fragment.
 */
package com.privovio.community.page.livestream.detail.sticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.livestream.detail.sticker.StickerFoldersObserver
import com.privovio.community.R
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.androidx.viewmodel.ext.android.viewModel

class StickerListFragment : Fragment() {

    companion object {
        const val TAG = "StickerListFragment"
        /**
         * The optional bundle becomes the fragment's arguments, and passing null leaves them
         * unset.
         */
        fun newInstance(bundle: Bundle? = null): StickerListFragment {
            return StickerListFragment().apply {
                arguments = bundle
            }
        }
    }

    private val viewModel: StickerListViewModel by viewModel()

    /**
     * This is assigned in onViewCreated. Because it is lateinit, reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pagerAdapter: StickerListFragmentStateAdapter
    var tabLayoutMediator: TabLayoutMediator? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs after onViewCreated, so pagerAdapter already exists when folders
        // arrive. The observer is bound to viewLifecycleOwner, so it stops when the view is
        // destroyed, and a recreated view registers a new one.
        viewModel.stickerFolders.observe(viewLifecycleOwner, StickerFoldersObserver(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(
            inflater,
            container,
            savedInstanceState
        )
        return inflater.inflate(
            R.layout.community_fragment_sticker_list,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pagerAdapter = StickerListFragmentStateAdapter(this)
        requireView().findViewById<ViewPager2>(R.id.sticker_viewPager).apply {
            adapter = pagerAdapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
