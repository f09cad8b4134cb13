/*
 * Shows a pull-to-refresh, paged list of video posts from a view model, with a shimmer skeleton
 * until loading first finishes. The arguments bundle supplies the source, style and an optional
 * promo video id, and the lazy fields read it. onViewCreated wires the swipe layout, RecyclerView,
 * skeleton and LiveData observers, then requests the first page at offset 0. Each time a list
 * arrives it goes to the adapter, and a nonzero promo id not yet shown is opened, either from the
 * list or through PromoVideoInfoLoader. Opening a post starts the detail screen when access rules
 * allow it, otherwise it sends a no-auth event.
 */
package com.privovio.community.page.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.observe
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.privovio.community.R
import com.privovio.community.analytics.AccessType
import com.privovio.community.analytics.CommunityEvent
import com.privovio.community.analytics.CommunityTimeEvent
import com.privovio.community.analytics.LoggerAnalyticsAdapter
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.di.COMMUNITY_VIDEO_VIEWMODEL
import com.privovio.community.model.SkeletonHandler
import com.privovio.community.model.outevent.CommunityOutEventManager
import com.privovio.community.model.video.IVideoPostView
import com.privovio.community.page.main.LoggerFragment
import com.privovio.community.page.videodetail.VideoDetailActivity
import com.privovio.community.style.video.CommunityVideoStyle
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.video.VideoPost
import com.ethanhua.skeleton.Skeleton
import com.orhanobut.logger.Logger
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import java.lang.ref.WeakReference
import app.community.video.PromoVideoInfoLoader

/**
 * Implements IVideoPostView so the adapter, which holds this fragment only through a
 * WeakReference, can call clickToDetail.
 */
class VideoFragment : LoggerFragment(),
    IVideoPostView {
    /**
     * Falls back to VideoSource.Paid when there are no arguments or the stored value is not a
     * VideoSource.
     */
    private val videoSource: VideoSource by lazy {
        (arguments?.getSerializable(VIDEO_SOURCE_KEY) as? VideoSource) ?: VideoSource.Paid
    }
    /**
     * getLong gives 0 when the key is absent, and 0 means no promotion to the showPosts observer.
     */
    internal val promoVideoId: Long by lazy {
        arguments?.getLong(VIDEO_ID_KEY) ?: 0
    }
    /**
     * Built on first access without synchronization, reading videoSource at that moment, so
     * arguments must already be set.
     */
    val videoViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<VideoViewModel>(
            qualifier = COMMUNITY_VIDEO_VIEWMODEL,
            parameters = {
                parametersOf(videoSource)
            })
    }

    /**
     * Read for isProUser by the access check, the analytics events and the time event.
     */
    private val sharedPreferences by lazy(LazyThreadSafetyMode.NONE) { get<CommunitySharedPreferences>(
        qualifier = COMMUNITY_SHARED_PREFERENCES_NAME) }

    /**
     * Assigned in onCreate, so it must not be read before then; a default style is used when none
     * was passed.
     */
    private lateinit var videoStyle: CommunityVideoStyle

    /**
     * These three are assigned only in onViewCreated; onBackPressed reads postLinearLayoutManager
     * and would throw if called before the view exists.
     */
    private lateinit var skeletonHandler: SkeletonHandler
    private lateinit var videoPostAdapter: VideoPostAdapter
    private lateinit var postLinearLayoutManager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoStyle = arguments?.getParcelable(VIDEO_STYLE_KEY) ?: CommunityVideoStyle()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.community_fragment_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SwipeRefreshLayout>(R.id.video_swipe_refresh_layout)
            .setOnRefreshListener {
                // A pull-to-refresh reloads from offset 0.
                videoViewModel.fetchVideoList(0)
            }

        postLinearLayoutManager = LinearLayoutManager(requireContext())
        videoPostAdapter = VideoPostAdapter(style = videoStyle.cardStyle,
            requestManager = Glide.with(this@VideoFragment),
            iVideoPostView = WeakReference(this@VideoFragment))
        view.findViewById<RecyclerView>(R.id.video_post_recyclerView)
            .apply {
                layoutManager = postLinearLayoutManager
                ResourcesCompat.getDrawable(resources,
                    R.drawable.community_shape_writing_post_divider,
                    null)?.let { drawable ->
                    addItemDecoration(
                        DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                            setDrawable(drawable)
                        })
                }
                // Pages only once scrolling settles at the very bottom. The offset is the
                // adapter's item count, so with 20 posts shown the next request starts at 20. An
                // empty list returns early, leaving loading to the initial or refresh fetch.
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (!canScrollVertically(1)) {
                                if (videoPostAdapter.currentList.isEmpty()) {
                                    return
                                }
                                videoViewModel.fetchVideoList(videoPostAdapter.itemCount)
                            }
                        }
                    }
                })
            }
        // The skeleton stands in for the real adapter with skeletonCount placeholder rows until
        // isLoading reports false.
        skeletonHandler = SkeletonHandler(
            Skeleton.bind(view.findViewById<RecyclerView>(R.id.video_post_recyclerView))
                .adapter(videoPostAdapter)
                .shimmer(true)
                .color(videoStyle.skeletonStyle.shimmerColor)
                .angle(videoStyle.skeletonStyle.shimmerAngle)
                .frozen(false)
                .duration(videoStyle.skeletonStyle.shimmerDuration)
                .count(videoStyle.skeletonStyle.skeletonCount)
                .load(R.layout.community_layout_skeleton_video_base)
                .show())
        view.findViewById<ConstraintLayout>(R.id.video_container_constraintLayout)
            .setBackgroundColor(ContextCompat.getColor(
                requireContext(), videoStyle.backgroundColor))

        videoViewModel.apply {
            fetchError.observe(viewLifecycleOwner) {
                it?.let {
                    Logger.d("error $it")
                }
            }
            // Mirrors the loading flag on the refresh spinner; every false value also hides the
            // skeleton.
            isLoading.observe(viewLifecycleOwner) {
                it?.let {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.video_swipe_refresh_layout)
                        .isRefreshing = it
                    if (!it) {
                        skeletonHandler.hide()
                    }
                }
            }
            // The promo check runs on each list emission until promoteShown is set, which
            // showVideoPromotion does on its first call.
            showPosts.observe(viewLifecycleOwner) {
                videoPostAdapter.submitList(it)
                if (it.isNotEmpty() && !videoViewModel.promoteShown &&
                    promoVideoId != 0L) {
                    showVideoPromotion(it)
                }
            }
            // First page request, issued after all observers are registered.
            fetchVideoList(0)
        }
    }

    /**
     * Scans the posts for promoVideoId; a match sets promoteShown, scrolls to it and opens it.
     * With no match the flag is still set before the loader launches, so later emissions never
     * start a second load. The coroutine runs in the fragment's lifecycleScope.
     */
    private fun showVideoPromotion(showPosts: List<VideoPost>) {
        // 如果有在中的影片列表內就打開
        for ((index, videoPost) in showPosts.withIndex()) {
            if (videoPost.id == promoVideoId) {
                videoViewModel.promoteShown = true
                requireView().findViewById<RecyclerView>(R.id.video_post_recyclerView)
                    .scrollToPosition(index)
                openPost(videoPost)
                break
            }
        }

        // 如果不在列表內就call api取得影片資訊並打開
        if (!videoViewModel.promoteShown) {
            videoViewModel.promoteShown = true
            lifecycleScope.launch {
                PromoVideoInfoLoader(this@VideoFragment).load()
            }
        }
    }

    /**
     * Returns false after starting a scroll back to the top, and true when the first visible item
     * is 0 or no position is known. Beyond index 10 it jumps instantly rather than animating, e.g.
     * first visible 25 jumps, first visible 4 scrolls smoothly.
     */
    override fun onBackPressed(): Boolean {
        postLinearLayoutManager.findFirstVisibleItemPosition().let {
            if (it != RecyclerView.NO_POSITION && it != 0) {
                if (it > 10) {
                    requireView().findViewById<RecyclerView>(
                        R.id.video_post_recyclerView).scrollToPosition(0)
                } else {
                    requireView().findViewById<RecyclerView>(
                        R.id.video_post_recyclerView).smoothScrollToPosition(0)
                }
                return false
            }
        }
        return true
    }

    /**
     * Rebuilt on every read, so it reflects the current pro status.
     */
    override val communityTimeEvent: CommunityTimeEvent
        get() = CommunityTimeEvent.Page.Media(
            isPro = sharedPreferences.isProUser
        )

    /**
     * Logs a free or paid watch event, chosen by post.isFree and tagged with the user's access
     * type, before applying the usual open rules.
     */
    override fun clickToDetail(post: VideoPost) {
        val effect = if (post.isFree) {
            CommunityEvent.Video.WatchMediaFree(
                AccessType.getType(sharedPreferences.isProUser),
                post.id
            )
        } else {
            CommunityEvent.Video.WatchMediaPaid(
                AccessType.getType(sharedPreferences.isProUser),
                post.id
            )
        }
        LoggerAnalyticsAdapter.logEvent(
            effect
        )
        openPost(post)
    }

    /**
     * Unpacks the post into the fields openDetailOrShowNoAuth needs.
     */
    fun openPost(videoPost: VideoPost) {
        openDetailOrShowNoAuth(videoPost.title, videoPost.hasAuth, videoPost.price, videoPost.thumbnailUrl, videoPost.id)
    }

    fun openDetailOrShowNoAuth(
        title: String,
        hasAuth: Boolean,
        price: Double,
        thumbnailUrl: String,
        id: Long
    ) {
        // Opens when the user is pro and has auth, or when the price is exactly 0.0. A non-pro
        // user on a post priced 0.0 opens it; a pro user without auth on a post priced 5.0 gets
        // the no-auth event.
        if ((sharedPreferences.isProUser && hasAuth) || price == 0.0) {
            startActivity(
                VideoDetailActivity.createIntent(
                    requireContext(), title, thumbnailUrl, id, videoStyle.detailStyle
                )
            )
        } else {
            CommunityOutEventManager.sendVideoNoAuthEvent(requireContext())
        }
    }

    companion object {
        /**
         * Stores all three values in the arguments so the lazy fields and onCreate can read them
         * back, including after the fragment is recreated.
         */
        fun newInstance(
            videoSource: VideoSource,
            style: CommunityVideoStyle,
            videoId: Long
        ): VideoFragment {
            return VideoFragment().apply {
                arguments = bundleOf(
                    VIDEO_SOURCE_KEY to videoSource,
                    VIDEO_STYLE_KEY to style,
                    VIDEO_ID_KEY to videoId
                )
            }
        }

        /**
         * Bundle keys shared by newInstance and the fields that read the arguments.
         */
        private const val VIDEO_SOURCE_KEY = "arg_video_source_key"
        private const val VIDEO_STYLE_KEY = "arg_video_style_key"
        private const val VIDEO_ID_KEY = "arg_video_id_key"
    }
}
