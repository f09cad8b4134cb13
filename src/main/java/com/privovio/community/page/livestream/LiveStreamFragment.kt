/*
 * Shows a swipe-to-refresh, vertically scrolling list of live stream posts backed by
 * LiveStreamingViewModel. onViewCreated wires up the views and builds the adapter. It then
 * subscribes to the view model's showPosts, fetchListError and isLoading data for the view's
 * lifetime and requests the first batch with 0. Reaching the bottom requests more using the
 * adapter's item count, and a swipe requests from 0 again with true. Taps come back through
 * clickDetail, and onBackPressed relies on the layout manager set in onViewCreated to return the
 * list to the top before letting the event pass on.
 */
package com.privovio.community.page.livestream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.privovio.community.R
import com.privovio.community.analytics.CommunityTimeEvent
import com.privovio.community.di.COMMUNITY_LIVE_STREAMING_VIEWMODEL
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.model.livestream.ILiveStreamPostView
import com.privovio.community.page.livestream.detail.LiveStreamDetailActivity
import com.privovio.community.page.main.LoggerFragment
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.livestream.LiveStreamPost
import com.orhanobut.logger.Logger
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.lang.ref.WeakReference

/**
 * 直播串流 Fragment
 */
class LiveStreamFragment : LoggerFragment(), ILiveStreamPostView {

    /**
     * Built on each read, so the pro-user flag is taken from shared preferences at the moment the
     * event is requested.
     */
    override val communityTimeEvent: CommunityTimeEvent
        get() = CommunityTimeEvent.Page.Streaming(sharedPreferences.isProUser)

    /**
     * ViewModel
     */
    private val liveStreamingViewModel by viewModel<LiveStreamingViewModel>(
        qualifier = COMMUNITY_LIVE_STREAMING_VIEWMODEL
    )

    /**
     * 社群共用 Shared preferences
     */
    private val sharedPreferences by inject<CommunitySharedPreferences>(
        qualifier = COMMUNITY_SHARED_PREFERENCES_NAME
    )

    /**
     * LiveStream layout manager
     */
    private lateinit var liveStreamLayoutManager: LinearLayoutManager
    /**
     * Assigned in onViewCreated after the scroll listener is registered; the listener only reads
     * it once a scroll settles, by which point it is set.
     */
    private lateinit var liveStreamAdapter: LiveStreamPostAdapter

    /**
     * Implements ILiveStreamPostView, which the adapter hands to each view holder through a weak
     * reference; logs the tapped post and opens LiveStreamDetailActivity from the host activity.
     */
    override fun clickDetail(data: LiveStreamPost) {
        Logger.d("data: $data")

        requireActivity().startActivity<LiveStreamDetailActivity>()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment attaches the returned view to its container
        // itself.
        return inflater.inflate(
            R.layout.community_fragment_live_stream,
            container,
            false
        )
    }

    /**
     * 初始化 UI
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        /**
         * Swipe refresh layout
         */
        requireView().findViewById<SwipeRefreshLayout>(R.id.live_stream_swipeRefreshLayout)
            .setOnRefreshListener {
                // A swipe asks for the list from 0 with true as the second argument, whereas the
                // initial load at the end of this method passes only 0.
                liveStreamingViewModel.fetchLiveStreamList(0, true)
            }

        /**
         * LiveStream post recyclerview layout manager
         */
        liveStreamLayoutManager = LinearLayoutManager(requireContext())

        /**
         * LiveStream 文章列表
         */
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.live_stream_post_recyclerView)
        recyclerView.layoutManager = liveStreamLayoutManager
        // The drawable may come back null; in that case no divider decoration is added to the
        // list.
        val divider = ResourcesCompat.getDrawable(
            resources,
            R.drawable.community_shape_live_stream_post_divider,
            null
        )
        divider?.let { itDivider ->
            val itemDecoration = DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            )
            itemDecoration.setDrawable(itDivider)
            requireView().findViewById<RecyclerView>(R.id.live_stream_post_recyclerView)
                .addItemDecoration(itemDecoration)
        }

        /**
         * 監聽 LiveStream 文章列表滑動
         */
        requireView().findViewById<RecyclerView>(R.id.live_stream_post_recyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // When scrolling comes to rest and the list cannot scroll any further down, the
                // next batch is requested with the current item count; for example, 20 loaded
                // posts lead to fetchLiveStreamList(20).
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    //停止滑動時判斷是否滑動到底了！
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //判斷 RecyclerView 是否滑動到底
                        val isBottom = !requireView().findViewById<RecyclerView>(R.id.live_stream_post_recyclerView)
                            .canScrollVertically(1)
                        if (isBottom) {
                            liveStreamAdapter.currentList.apply {
                                //若原先已無任何文章, 則不做撈文動作
                                if (this.isEmpty()) {
                                    // Because apply is inline, this return leaves
                                    // onScrollStateChanged, so an empty list never triggers a
                                    // paging fetch; only the initial load and swipe refresh
                                    // request posts then.
                                    return

                                }

                                //撈取 LiveStream 文章
                                liveStreamingViewModel.fetchLiveStreamList(
                                    liveStreamAdapter.itemCount
                                )
                            }
                        }
                    }
                }
            })


        /**
         * LiveStream 文章 Adapter
         */
        liveStreamAdapter = LiveStreamPostAdapter(
            requestManager = Glide.with(this),
            iLiveStreamPostView = WeakReference(this)
        )
        // The adapter is created with Glide.with(this), so image requests follow this fragment's
        // lifecycle, and it holds the fragment only weakly for click callbacks.
        recyclerView.adapter = liveStreamAdapter

        /**
         * LiveStream 文章列表更新
         */
        liveStreamingViewModel.showPosts.observe(viewLifecycleOwner, Observer {
            // submitList diffs the new list against the current one off the main thread using the
            // adapter's item callback, so only changed rows are rebound.
            liveStreamAdapter.submitList(it)
        })

        /**
         * LiveStream 文章列表, 讀取失敗
         */
        liveStreamingViewModel.fetchListError.observe(viewLifecycleOwner, Observer {
            // Fetch errors are only logged here; nothing on screen changes in this observer.
            Logger.d("t: $it")

        })

        /**
         * swipe refresh layout loading 狀態更新
         */
        liveStreamingViewModel.isLoading.observe(viewLifecycleOwner, Observer {
            // The refresh indicator mirrors isLoading, whichever fetch set it.
            requireView().findViewById<SwipeRefreshLayout>(R.id.live_stream_swipeRefreshLayout)
                .isRefreshing = it
        })

        /**
         * 撈取 LiveStream 文章
         */
        liveStreamingViewModel.fetchLiveStreamList(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * 監聽 Activity back pressed 事件
     * 監聽 fragment back pressed 事件
     * @return { @code true } 尚未撈到文章或已在列表最上層
     * { @code false } 已將列表移到最上層
     */
    override fun onBackPressed(): Boolean {
        // Returns NO_POSITION while the list has no rows, and 0 when the first row is at least
        // partly visible.
        val firstItemPosition = liveStreamLayoutManager.findFirstVisibleItemPosition()

        //若 LiveStream 尚未撈到 post，
        // 或是目前已經在 LiveStream recyclerview 最上層, 則不消化 back pressed 事件
        val isConsumeBackEvent = when(firstItemPosition) {
            // With no rows yet or the first row showing, the event is not consumed and true is
            // returned so the host handles it.
            RecyclerView.NO_POSITION,
            0 -> false
            else -> true
        }
        //將 back pressed 事件, 傳遞到上層
        if(!isConsumeBackEvent) return true

        //將 LiveStream 文章移到最上層
        if(firstItemPosition <= 15) {
            // Up to position 15 the list animates back to the top; for example, a first visible
            // position of 10 scrolls smoothly to 0.
            requireView().findViewById<RecyclerView>(R.id.live_stream_post_recyclerView)
                .smoothScrollToPosition(0)
        }
        //將 LiveStream 移動至最上層
        else {
            // Beyond 15, for example at 40, the list jumps straight to 0 without animation.
            requireView().findViewById<RecyclerView>(R.id.live_stream_post_recyclerView)
                .scrollToPosition(0)
        }

        //back pressed 事件消化完
        return false
    }

    companion object {
        fun newInstance() = LiveStreamFragment()
    }
}
