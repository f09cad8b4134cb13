/*
 * Shows writing posts in a paged, pull-to-refresh list and opens a chosen post in a web page.
 * Every list load goes through fetchWritingPost(id): 0 for the first page or a refresh, and the
 * last shown post's id for the next page. The view model's LiveData then feeds this fragment,
 * which fills the adapter, turns off the refresh spinner and skeleton, and opens pages. A tapped
 * post is logged first; an allowed tap shows a dialog tagged "Progressing" and requests an access
 * URL, and the dialog is dismissed when a URL or an error arrives.
 */
package com.privovio.community.page.writing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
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
import com.privovio.community.di.COMMUNITY_WRITING_VIEWMODEL
import com.privovio.community.model.SkeletonHandler
import com.privovio.community.model.outevent.CommunityOutEventManager
import com.privovio.community.model.writing.IWritingPostView
import com.privovio.community.page.main.LoggerFragment
import com.privovio.community.page.main.dialog.ProgressingDialogFragment
import com.privovio.community.page.web.WebPageActivity
import com.privovio.community.style.writing.CommunityWritingStyle
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.writing.WritingPost
import com.ethanhua.skeleton.Skeleton
import com.orhanobut.logger.Logger
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.lang.ref.WeakReference

class WritingFragment : LoggerFragment(), IWritingPostView {

    /**
     * Resolved through Koin by qualifier on first access; LazyThreadSafetyMode.NONE means it is
     * only read on the main thread.
     */
    val writingViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<WritingViewModel>(qualifier = COMMUNITY_WRITING_VIEWMODEL)
    }

    private val sharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<CommunitySharedPreferences>(qualifier = COMMUNITY_SHARED_PREFERENCES_NAME)
    }

    /**
     * Assigned in onViewCreated, so onBackPressed must not run before the view exists or it
     * throws.
     */
    lateinit var postLinearLayoutManager: LinearLayoutManager
    lateinit var postAdapter: WritingPostAdapter

    /**
     * Built in onViewCreated with the skeleton already showing; the isLoading observer hides it.
     */
    lateinit var skeletonHandler: SkeletonHandler
    /**
     * Set in onCreate, before onViewCreated and goToPage read its sub-styles.
     */
    private lateinit var writingStyle: CommunityWritingStyle

    companion object {
        /**
         * New instance
         *
         * @param style Style
         * @return WritingFragment
         */
        fun newInstance(style: CommunityWritingStyle): WritingFragment {
            return WritingFragment().apply {
                // This key must match the one read in onCreate, or the fragment falls back to the
                // default style.
                arguments = bundleOf("arg_writing_style_key" to style)
            }
        }
    }

    private fun goToPage(targetUrl: String) {
        val intent = WebPageActivity.createIntent(
            context = requireContext(),
            url = targetUrl,
            style = writingStyle.webStyle
        )
        startActivity(intent)
    }

    private fun hideProgressDialog() {
        // The tag must match the one used in clickForDetail; if no such dialog is found, the as?
        // cast yields null and nothing is dismissed.
        val fragment = parentFragmentManager.findFragmentByTag("Progressing") as? DialogFragment
        fragment?.dismiss()
    }

    override fun clickForDetail(data: WritingPost) {
        val isProUser = sharedPreferences.isProUser
        val isFreePost = data.isFree
        // The event type depends only on whether the post is free; both kinds carry the access
        // type from the pro flag and the post id.
        val loggerEvent = if (isFreePost) {
            CommunityEvent.Writing.LookArticleFree(
                AccessType.getType(isProUser),
                data.id
            )
        } else {
            CommunityEvent.Writing.LookArticlePaid(
                AccessType.getType(isProUser),
                data.id
            )
        }
        LoggerAnalyticsAdapter.logEvent(loggerEvent)

        //  沒有權限
        if (!isProUser && !isFreePost) {
            CommunityOutEventManager.sendWritingNoAuthEvent(requireContext())
            return
        }

        // The dialog is shown before the request so that the targetUrl or getTargetError observer
        // has a dialog to dismiss.
        ProgressingDialogFragment.newInstance().show(parentFragmentManager, "Progressing")
        writingViewModel.getAccessTargetUrl(data.targetPageUrl)
    }

    /**
     * A getter, so each read builds the event from the pro flag stored at that moment.
     */
    override val communityTimeEvent: CommunityTimeEvent get() {
        val isProUser = sharedPreferences.isProUser
        return CommunityTimeEvent.Page.Article(isProUser)
    }

    /**
     * Returns true, leaving the back press to the caller, only when the first visible row is 0; -1
     * (no visible rows) is clamped to 0 and counts as top. Otherwise it scrolls up and returns
     * false. Example: first visible 7 gives a smooth scroll, 25 jumps straight to the top.
     */
    override fun onBackPressed(): Boolean {
        val isTopPosition =
            kotlin.math.max(postLinearLayoutManager.findFirstVisibleItemPosition(), 0) == 0
        return if (isTopPosition) {
            true
        } else {
            if (postLinearLayoutManager.findFirstVisibleItemPosition() <= 10) {
                view?.findViewById<RecyclerView>(R.id.writing_post_recyclerView)
                    ?.smoothScrollToPosition(0)
            } else {
                view?.findViewById<RecyclerView>(R.id.writing_post_recyclerView)
                    ?.scrollToPosition(0)
            }

            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing argument gives a default CommunityWritingStyle, so later style reads do not
        // fail.
        writingStyle = arguments
            ?.getParcelable("arg_writing_style_key")
            ?: CommunityWritingStyle()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.community_fragment_writing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //  Swipe refresh
        view.findViewById<SwipeRefreshLayout>(R.id.writing_post_swipe_refresh_layout)
            .setOnRefreshListener { writingViewModel.fetchWritingPost(0) }

        //  Create recycler view layout manager
        postLinearLayoutManager = LinearLayoutManager(requireContext())

        val cardStyle = writingStyle.cardStyle
        // The adapter holds this fragment only through a WeakReference and calls clickForDetail on
        // it when a post is tapped.
        postAdapter = WritingPostAdapter(
            requestManager = Glide.with(this),
            iWritingPostView = WeakReference(this),
            style = cardStyle
        )
        // The divider is added only if the drawable resolves; a null drawable leaves the list
        // without dividers.
        ResourcesCompat.getDrawable(
            resources,
            R.drawable.community_shape_writing_post_divider,
            null
        )?.let { drawable ->
            val dividerItemDecoration =
                DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
            dividerItemDecoration.setDrawable(drawable)
            view.findViewById<RecyclerView>(R.id.writing_post_recyclerView)
                .addItemDecoration(dividerItemDecoration)
        }
        //  Detect is recycler view reach the bottom
        view.findViewById<RecyclerView>(R.id.writing_post_recyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            // When scrolling stops and the list cannot move further down, the next page is
            // requested after the last item's id. Example: 20 items request the page after the id
            // at index 19. An empty list returns first, since index itemCount - 1 would be -1.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val isBottom = !view.findViewById<RecyclerView>(R.id.writing_post_recyclerView)
                        .canScrollVertically(1)
                    if (isBottom) {
                        if (postAdapter.currentList.isEmpty()) return
                        val lastItem = postAdapter.currentList[postAdapter.itemCount - 1]
                        writingViewModel.fetchWritingPost(lastItem.id)
                    }
                }
            }
        })
        //  Setup recycler view
        view.findViewById<RecyclerView>(R.id.writing_post_recyclerView).apply {
            // Only the layout manager is set here; the skeleton below binds postAdapter as the
            // adapter for this list.
            layoutManager = postLinearLayoutManager
        }
        //  Config skeleton
        skeletonHandler = SkeletonHandler(
            skeleton = Skeleton.bind(view.findViewById<RecyclerView>(R.id.writing_post_recyclerView))
                .adapter(postAdapter)
                .shimmer(true)
                .color(writingStyle.skeletonStyle.shimmerColor)
                .angle(writingStyle.skeletonStyle.shimmerAngle)
                .frozen(false)
                .duration(writingStyle.skeletonStyle.shimmerDuration)
                .count(writingStyle.skeletonStyle.skeletonCount)
                .load(R.layout.community_layout_skeleton_writing_base)
                .show()
        )
        //  Set background color
        view.findViewById<ConstraintLayout>(R.id.writing_container_constraintLayout)
            .setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    writingStyle.backgroundColor
                )
            )

        // All observers use viewLifecycleOwner, so they stop when this view is destroyed and are
        // added again for a new view.
        writingViewModel.run {
            showPosts.observe(viewLifecycleOwner) { writingPosts: List<WritingPost> ->
                postAdapter.submitList(writingPosts)
            }

            // Null values are ignored. The spinner follows the flag, and each false value calls
            // hide on the skeleton again.
            isLoading.observe(viewLifecycleOwner) { isLoad: Boolean? ->
                isLoad?.let {
                    view.findViewById<SwipeRefreshLayout>(R.id.writing_post_swipe_refresh_layout).isRefreshing =
                        isLoad
                    if (!isLoad) {
                        skeletonHandler.hide()
                    }
                }
            }

            // Fetch errors are only logged; the list keeps what it already shows.
            fetchPostError.observe(viewLifecycleOwner) { error: Throwable? ->
                error?.let {
                    Logger.d("error: $error")
                }
            }

            // A failed URL request still closes the dialog shown in clickForDetail.
            getTargetError.observe(viewLifecycleOwner) { error: Throwable? ->
                error?.let {
                    hideProgressDialog()
                    Logger.d("error: $error")
                }
            }

            // A URL closes the dialog and then opens the web page with the style's web settings.
            targetUrl.observe(viewLifecycleOwner) { targetUrl: String? ->
                targetUrl?.let {
                    hideProgressDialog()
                    goToPage(targetUrl)
                }
            }
        }

        // The first load uses 0, the same id as a swipe refresh.
        writingViewModel.fetchWritingPost(0)
    }

    /**
     * Only delegates to the superclass; nothing here is released.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
