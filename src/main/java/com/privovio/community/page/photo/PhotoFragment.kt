/*
 * Shows a three-column grid of photos with pull-to-refresh and paging, and opens a detail screen
 * when a photo is tapped. onViewCreated sets up the grid, its divider, the scroll listener and a
 * PhotosAdapter. onActivityCreated then subscribes to PhotoViewModel's LiveData, loads the user's
 * avatar and fetches the first page. Every load goes through fetchPhotos with an offset, and the
 * resulting lists arrive in showPhotos and are submitted to the adapter. A back press first
 * scrolls the grid and its NestedScrollView to the top before it is let through.
 */
package com.privovio.community.page.photo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.observe
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.privovio.community.R
import com.privovio.community.analytics.CommunityTimeEvent
import com.privovio.community.di.COMMUNITY_PHOTO_VIEWMODEL
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.model.photo.IPhotoView
import com.privovio.community.page.main.LoggerFragment
import com.privovio.community.page.photo.detail.PhotoDetailActivity
import com.privovio.community.utils.CommunitySharedPreferences
import java.lang.ref.WeakReference
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class PhotoFragment : LoggerFragment(), IPhotoView {
    companion object {
        fun newInstance() = PhotoFragment()

        /** The page's view model, for PhotoRefreshListener. */
        @JvmStatic
        @JvmName("_access\$getPhotoViewModel\$p")
        internal fun `_access$getPhotoViewModel$p`(fragment: PhotoFragment) = fragment.photoViewModel
    }

    private val photoViewModel by viewModel<PhotoViewModel>(COMMUNITY_PHOTO_VIEWMODEL)
    private lateinit var photoGridLayoutManager: GridLayoutManager
    private lateinit var photoAdapter: PhotosAdapter
    private val sharedPreferences by inject<CommunitySharedPreferences>(
        COMMUNITY_SHARED_PREFERENCES_NAME)

    /**
     * Built anew on every read, so the pro flag is whatever the shared preferences hold when the
     * event is taken.
     */
    override val communityTimeEvent: CommunityTimeEvent
        get() = CommunityTimeEvent.Page.Photo(sharedPreferences.isProUser)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.community_fragment_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pulling down reloads from offset 0, which starts the list over.
        view.findViewById<SwipeRefreshLayout>(R.id.photos_swipeRefreshLayout).setOnRefreshListener {
            photoViewModel.fetchPhotos(0)
        }

        // The span count 3 must stay equal to the divider's column count and to the divisor 3 in
        // onBackPressed, since both assume three photos per row.
        photoGridLayoutManager = GridLayoutManager(requireContext(), 3).also {
            view.findViewById<RecyclerView>(R.id.photos_recyclerView).layoutManager = it
        }
        view.findViewById<RecyclerView>(R.id.photos_recyclerView).addItemDecoration(
            PhotosDividerItemDecoration(
                requireContext(),
                3
            )
        )
        view.findViewById<RecyclerView>(R.id.photos_recyclerView).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // Load the next page once scrolling stops at the bottom
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        !requireView().findViewById<NestedScrollView>(R.id.photos_nestedScrollView).canScrollVertically(1)) {
                        // The offset is the number of items already in the adapter, so 30 shown
                        // photos ask for the page starting at 30. The bottom is judged by the
                        // NestedScrollView, not the RecyclerView.
                        photoViewModel.fetchPhotos(photoAdapter.itemCount)
                    }

                }

            }
        )

        // Assigned before any scroll can fire and before onActivityCreated, whose observer submits
        // lists to it.
        photoAdapter = PhotosAdapter(
            requestManager = Glide.with(this),
            iPhotoView = WeakReference(this)
        )
        view.findViewById<RecyclerView>(R.id.photos_recyclerView).adapter = photoAdapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        photoViewModel.fetchPhotosError.observe(viewLifecycleOwner) { }
        photoViewModel.showPhotos.observe(viewLifecycleOwner) {
            photoAdapter.submitList(it)
        }

        photoViewModel.isLoading
            .observe(viewLifecycleOwner) { loading ->
                loading ?: return@observe
                requireView().findViewById<SwipeRefreshLayout>(R.id.photos_swipeRefreshLayout)
                    .isRefreshing = loading
            }

        // The avatar is loaded once and cropped to a circle, with a sample image shown until it
        // arrives.
        photoViewModel.user.also { user ->
            Glide.with(this)
                .load(user.author.profileUrl)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.community_ic_post_profile_sample)
                .into(view!!.findViewById<ImageView>(R.id.profile_imageView))
        }
        // Initial page load; without it the grid stays empty until the user pulls to refresh.
        photoViewModel.fetchPhotos(0)
    }

    /**
     * Returns true to let the back press through, and false when the press was used to scroll
     * toward the top instead.
     */
    override fun onBackPressed(): Boolean {
        val firstItem = photoGridLayoutManager.findFirstVisibleItemPosition()
        val noItemFullScreen = firstItem == GridView.INVALID_POSITION
        // 沒有item在螢幕上，不攔截BackPress
        if (noItemFullScreen) {
            return true
        }
        return if (firstItem != 0) {
            // item捲到下面了，捲回到RecyclerView的最頂層
            view!!.findViewById<RecyclerView>(R.id.photos_recyclerView).scrollToPosition(0)
            // 不放行BackPress
            false
        } else if (view!!.findViewById<NestedScrollView>(R.id.photos_nestedScrollView).canScrollVertically(-1)) {
            // item在最上層，而且nestedScrollView可以往上捲
            // 捲回到NestedScrollView的最頂層
            if (photoAdapter.itemCount <= 0) {
                // With no items there is nothing to scroll, so the press is let through.
                true
            } else {
                // A partial last row counts as a row. 46 items give 15 full rows plus 1, which is
                // 16 rows, more than 15, so the view jumps straight to the top. 45 items give
                // exactly 15 rows, so it scrolls smoothly.
                val hasDummy = photoAdapter.itemCount % 3
                if (photoAdapter.itemCount / 3 + (if (hasDummy > 0) 1 else 0) > 15) {
                    view!!.findViewById<NestedScrollView>(R.id.photos_nestedScrollView)
                        .scrollTo(0, 0)
                } else {
                    view!!.findViewById<NestedScrollView>(R.id.photos_nestedScrollView)
                        .smoothScrollTo(0, 0)
                }
                // 不放行BackPress
                false
            }
        } else { // item在最上層，NestedScrollView捲回到最頂
            // 放行BackPress
            true
        }
    }

    override fun clickToDetail(data: Pair<Int, String>) {
        // Only the pair's second value, the same string the holder loads as the image, is passed
        // on; the first value is not used here.
        startActivity(PhotoDetailActivity.createIntent(requireContext(), data.second))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
