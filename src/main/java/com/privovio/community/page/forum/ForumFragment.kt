/*
 * Shows the forum feed as a scrolling list of posts and turns taps on posts into analytics events,
 * view model calls and launches of the post detail, new post, photo and share screens. onCreate
 * reads the page selection and styles from the arguments. onViewCreated then builds the list, the
 * skeleton placeholder, pull-to-refresh, end-of-list paging and the LiveData observers that feed
 * the adapter. The fragment also serves as the detector for ForumPlayVideo, choosing the visible
 * video whose container sits nearest mid-screen. Results from the detail and new-post screens
 * return under request codes 2001 and 2002 and refresh the view model's data.
 */
package com.privovio.community.page.forum

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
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
import com.privovio.community.analytics.PageFrom
import com.privovio.community.di.COMMUNITY_FORUM_VIEWMODEL
import com.privovio.community.di.COMMUNITY_MAIN_VIEWMODEL
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.forum.observer.ForumUserRankingObserver
import com.privovio.community.model.SkeletonHandler
import com.privovio.community.model.forum.IForumPostView
import com.privovio.community.model.forum.IForumPromotionView
import com.privovio.community.model.forum.IVideoPlayTargetDetector
import com.privovio.community.page.main.CommunityMainViewModel
import com.privovio.community.page.main.LoggerFragment
import com.privovio.community.page.main.dialog.MoreActionBottomSheetDialogFragment
import com.privovio.community.page.newpost.NewPostActivity
import com.privovio.community.page.photo.detail.PhotoDetailActivity
import com.privovio.community.page.postdetail.PostDetailActivity
import com.privovio.community.style.forum.CommunityForumStyle
import com.privovio.community.style.newpost.CommunityNewPostStyle
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.ForumPageSelect
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.message.PostMessage
import com.privovio.community.variable.forum.promotion.ForumPromotion
import com.ethanhua.skeleton.Skeleton
import com.orhanobut.logger.Logger
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Passes itself to the adapter as both the post view and the promotion view. It passes itself to
 * ForumPlayVideo as the video-target detector, which supplies positions and data for ForumPost
 * items.
 */
class ForumFragment : LoggerFragment(),
    IForumPostView,
    IForumPromotionView,
    IVideoPlayTargetDetector<ForumPost> {
    private val mainViewModel by lazy {
        // Resolved lazily from the parent fragment's ViewModel store, so it is shared with the
        // parent. requireParentFragment throws if this fragment is not nested inside another
        // fragment.
        requireParentFragment().getViewModel<CommunityMainViewModel>(
            qualifier = COMMUNITY_MAIN_VIEWMODEL
        )
    }

    /**
     * JvmName renames only the JVM getter to getForumViewModel2; Kotlin code still reads it as
     * forumViewModel.
     */
    @get:JvmName("getForumViewModel2")
    internal val forumViewModel by viewModel<ForumViewModel>(
        qualifier = COMMUNITY_FORUM_VIEWMODEL
    )

    /**
     * Koin resolves this by qualifier. Its isProUser value sets the analytics access type and
     * gates the new-post screen.
     */
    internal val sharedPreferences by inject<CommunitySharedPreferences>(
        qualifier = COMMUNITY_SHARED_PREFERENCES_NAME
    )

    private val forumPlayVideo by lazy {
        // Built on first access and needs an attached context. Any lifecycle callback that touches
        // it first, such as onPause, also creates it.
        ForumPlayVideo(requireContext())
    }

    /**
     * 螢幕高度
     */
    private var screenHeight = 0
    /**
     * Assigned in onViewCreated. The scroll listener, the detector methods and getData all read
     * it, so calling them before the view exists throws UninitializedPropertyAccessException.
     */
    internal lateinit var forumPostListAdapter: ForumPostListAdapter
    /**
     * Assigned in onViewCreated and used for the visible-position queries in the detector methods
     * and in onBackPressed.
     */
    private lateinit var forumPostLinearLayoutManager: LinearLayoutManager
    /**
     * Wraps the shown skeleton; it is hidden when the first forum page arrives.
     */
    private lateinit var skeletonHandler: SkeletonHandler

    /**
     * Stays null when there are no arguments or the key is absent; the adapter then receives a
     * default ForumPageSelect.
     */
    private var pageSelect: ForumPageSelect? = null
    /**
     * Both styles are lateinit and are set on every path through onCreate, with defaults when the
     * arguments lack them.
     */
    private lateinit var forumStyle: CommunityForumStyle
    private lateinit var newPostStyle: CommunityNewPostStyle

    override fun clickAnnouncement(announcement: String) {
        Logger.d(announcement)
    }

    /**
     * The event is logged first, then the view model is asked to change the post's bookmark state.
     */
    override fun clickBookmark(post: ForumPost) {
        LoggerAnalyticsAdapter.logEvent(
            CommunityEvent.Forum.BookmarkPost(
                AccessType.getType(sharedPreferences.isProUser),
                post.id,
                PageFrom.FORUM
            )
        )
        forumViewModel.changePostBookmark(post)
    }

    override fun clickDetail(post: ForumPost, view: View?) {
        Logger.d("post: $post")
        showPostDetail(post, view)
    }

    override fun clickExpand(post: ForumPost) {
        Logger.d("post: $post")
        forumViewModel.expandPost(post)
    }

    /**
     * The sheet is added to childFragmentManager, so its lifetime is tied to this fragment.
     */
    override fun clickMoreAction(post: ForumPost, showShareOption: Boolean) {
        Logger.d("post: $post")
        LoggerAnalyticsAdapter.logEvent(
            CommunityEvent.Forum.ClickMoreOption(
                AccessType.getType(sharedPreferences.isProUser),
                post.id,
                PageFrom.FORUM
            )
        )
        val moreActionDialog = MoreActionBottomSheetDialogFragment.newInstance(
            post = post,
            userAuthor = forumViewModel.user.author,
            showShareOption = showShareOption
        )
        moreActionDialog.show(childFragmentManager, "MoreActionBottomSheetDialogFragment")
    }

    override fun clickNewPost() {
        Logger.d("New Post")
        // The click is logged before the permission check, so the event is recorded even for users
        // who are turned away.
        LoggerAnalyticsAdapter.logEvent(
            CommunityEvent.Forum.ClickToNewPost(
                accessType = AccessType.getType(sharedPreferences.isProUser)
            )
        )

        val isProUser = sharedPreferences.isProUser
        // Users who are not pro see a toast and nothing is launched.
        if (!isProUser) {
            Toast.makeText(
                requireActivity(),
                "您尚未取得發文權限",
                Toast.LENGTH_SHORT
            )
                .show()
            return
        }

        // Request code 2002. A RESULT_OK reply makes onActivityResult reload the latest forum
        // page.
        startActivityForResult(
            NewPostActivity.createIntent(requireContext(), newPostStyle),
            2002
        )
    }

    override fun clickPhoto(imageUrl: String?, imageView: View?) {
        // A post with no image URL ignores the tap.
        if (imageUrl == null) {
            return
        }
        // A scene transition is built only when a source view was given. Otherwise the photo
        // screen opens without shared-element animation.
        val transitionOptions: ActivityOptionsCompat? = if (imageView != null) {
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                requireActivity(),
                imageView,
                getString(R.string.community_photo_image_shared_element_transition_name)
            )
        } else {
            null
        }
        startActivity(
            PhotoDetailActivity.createIntent(
                context = requireContext(),
                imageUrl = imageUrl
            ),
            transitionOptions?.toBundle()
        )
    }

    override fun clickPromotion(promotion: ForumPromotion) {
        Logger.d("promotion: $promotion")
    }

    override fun clickToDiscuss(post: ForumPost, view: View?) {
        Logger.d("post: $post")
        showPostDetail(post, view)
    }

    override val communityTimeEvent: CommunityTimeEvent get() {
        // Built on every read, so it reflects the current pro status.
        return CommunityTimeEvent.Page.Forum(sharedPreferences.isProUser)
    }

    override fun getFirstVisiblePosition(): Int {
        // Returns RecyclerView.NO_POSITION (-1) when no item is laid out.
        return forumPostLinearLayoutManager.findFirstVisibleItemPosition()
    }

    override fun getLastVisiblePosition(): Int {
        return forumPostLinearLayoutManager.findLastVisibleItemPosition()
    }

    /**
     * Picks the adapter position to play. At the end of the list it is the last adapter item.
     * Otherwise it is the visible item whose video top is closest to half the screen height. For
     * example, with screenHeight 2000, visible items 3..5 and Y values [-2000, 900, 1500], the
     * distances from 1000 are [3000, 100, 500]. The minimum 100 is at offset 1, so the result is
     * 4. Returns -1 when nothing qualifies.
     */
    override fun getTargetPosition(isEndOfList: Boolean): Int {
        return if (isEndOfList) {
            forumPostListAdapter.itemCount - 1
        } else {
            val firstVisiblePosition = getFirstVisiblePosition()
            val lastVisiblePosition = getLastVisiblePosition()

            // Either position being -1 means nothing is laid out, so control falls through to -1.
            if (!(firstVisiblePosition < 0 || lastVisiblePosition < 0)) {
                // A single visible item is returned without checking where its video sits.
                return if (firstVisiblePosition == lastVisiblePosition) {
                    firstVisiblePosition
                } else {
                    val yPositions = arrayListOf<Int>().apply {
                        for (index in firstVisiblePosition..lastVisiblePosition) {
                            add(
                                element = getVisibleVideoPlayViewYPosition(index)
                            )
                        }
                    }

                    val halfScreenHeight = screenHeight / 2
                    val absoluteValues: List<Int> =
                        yPositions.map { value -> abs(value - halfScreenHeight) }
                    // Off-screen items report -screenHeight, which gives a distance of 1.5 ×
                    // screenHeight. If every visible item is off-screen, the minimum is at least
                    // screenHeight and no target is chosen.
                    val minValue = absoluteValues.minOrNull() ?: return -1
                    if (minValue >= screenHeight) {
                        return -1
                    }
                    // On ties, indexOfLast picks the lowest item on screen.
                    val index = absoluteValues.indexOfLast { value -> value == minValue }

                    return if (index == -1) -1 else {
                        val trueIndex = firstVisiblePosition + index
                        trueIndex
                    }
                }
            }
            -1
        }
    }

    override fun getViewChildAt(index: Int): View? {
        // The index counts the currently attached child views, not adapter positions.
        return requireView().findViewById<RecyclerView>(R.id.forum_post_recyclerView).getChildAt(index)
    }

    override fun getVisibleVideoPlayViewYPosition(playPosition: Int): Int {
        // Converts the adapter position to a child index by subtracting the first visible
        // position. This relies on attached children starting at that item.
        val oneBasedIndex: Int = getViewChildAt(playPosition - getFirstVisiblePosition())
            ?.findViewById<View>(R.id.video_play_container_frameLayout)
            ?.let {
                // A container with zero height, or no container at all, yields the -screenHeight
                // sentinel.
                if (it.height > 0) {
                    val location: IntArray = intArrayOf(0, 0)
                    // Window coordinates, so location[1] is the container's top in the same space
                    // as screenHeight.
                    it.getLocationInWindow(location)
                    val topYValue: Int = location[1]
                    val bottomYValue: Int = topYValue + it.height
                    // 超出螢幕
                    if (bottomYValue >= screenHeight) {
                        -screenHeight
                    } else { // 螢幕裡的 top Y 位置
                        topYValue
                    }
                } else {
                    -screenHeight
                }
            } ?: -screenHeight
        return oneBasedIndex
    }

    override fun isIndexAvailable(index: Int): Boolean {
        // Delegates to the adapter, which owns the list contents.
        return forumPostListAdapter.isIndexAvailable(index)
    }

    override fun likePost(post: ForumPost) {
        Logger.d("post: $post")
        LoggerAnalyticsAdapter.logEvent(
            CommunityEvent.Forum.LikePost(
                AccessType.getType(sharedPreferences.isProUser),
                post.id,
                PageFrom.FORUM
            )
        )
        forumViewModel.likePost(post)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets the activity window's shared-element enter and exit transitions. The scene
        // transitions started from this fragment animate with this transform.
        requireActivity().window.apply {
            val inflater = TransitionInflater.from(requireContext())
            sharedElementEnterTransition =
                inflater.inflateTransition(R.transition.community_post_detail_transform)
            sharedElementExitTransition =
                inflater.inflateTransition(R.transition.community_post_detail_transform)
        }
    }

    /**
     * Code 2001 comes from showPostDetail. The extras it reads are the ones createDeleteIntent and
     * createOtherActionIntent put into the result intent, so the keys must stay in step.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A result other than RESULT_OK, or no data, leaves the list unchanged.
            2001 -> {
                if (resultCode == Activity.RESULT_OK) {
                    Logger.d("Post status has change.")
                    data?.also {
                        val hasDelete =
                            it.getBooleanExtra("intent_extra_has_delete", false)
                        if (hasDelete) {
                            val deletePostId = it.getLongExtra(
                                "intent_extra_delete_post_id",
                                -1
                            )
                            // A missing id extra reads as -1, and then neither the refresh nor the
                            // toast happens.
                            if (deletePostId != -1L) {
                                forumViewModel.refreshDataFromCache()

                                Toast.makeText(
                                    requireActivity(),
                                    R.string.community_delete_post_success,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            val detailPost: ForumPost? =
                                it.getParcelableExtra("arg_detail_reply_post_key")
                            // Without a delete flag, the result may carry the updated post. The
                            // list is patched from it at once, then that single article is fetched
                            // again by id.
                            detailPost?.run {
                                forumViewModel.refreshDataFromDetail(detailPost)
                                forumViewModel.fetchSingleArticle(postId = detailPost.id)
                            }
                        }
                    }
                }
            }
            2002 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Code 2002 comes from clickNewPost. A successful post reloads the newest
                    // page.
                    forumViewModel.fetchLatestForumPage()
                }
            }
        }
        // super runs after this fragment's handling for every request code.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Scrolls the forum post recycler view back to the top when it is not already there.
     *
     * @return true if the list is already at the top, false if it was scrolled back to the top instead
     */
    override fun onBackPressed(): Boolean {
        // NO_POSITION means an empty list, which counts as already at the top.
        val firstVisiblePosition = forumPostLinearLayoutManager.findFirstVisibleItemPosition()
        val isOnTop =
            firstVisiblePosition == 0 || firstVisiblePosition == RecyclerView.NO_POSITION

        when {
            isOnTop -> return true

            // Positions above 15 jump straight to the top; closer positions scroll there smoothly.
            // For example, 40 jumps and 10 animates.
            firstVisiblePosition > 15 -> {
                requireView().findViewById<RecyclerView>(R.id.forum_post_recyclerView)
                    .scrollToPosition(0)
            }
            else -> {
                requireView().findViewById<RecyclerView>(R.id.forum_post_recyclerView)
                    .smoothScrollToPosition(0)
            }
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments at all, both styles fall back to their defaults and pageSelect stays
        // null.
        arguments?.apply {
            pageSelect = getParcelable(ARG_PAGE_SELECT_KEY)
            forumStyle =
                getParcelable(ARG_FORUM_STYLE_KEY) ?: CommunityForumStyle()
            newPostStyle = getParcelable(ARG_NEW_POST_STYLE_KEY) ?: CommunityNewPostStyle()
        } ?: let {
            forumStyle = CommunityForumStyle()
            newPostStyle = CommunityNewPostStyle()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view from super is ignored. The layout is inflated without attaching it to the
        // container, because the fragment manager attaches it.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.community_fragment_forum, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super, so the player is torn down last.
        forumPlayVideo.onDestroy()
    }

    override fun onDestroyView() {
        // Clears the detector before the view goes away, because its callbacks call requireView
        // and the view-bound list.
        forumPlayVideo.setDetect(null)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The player is released on every pause and resumed in onResume.
        forumPlayVideo.releasePlayer()
    }

    override fun onResume() {
        super.onResume()
        // resumePlayer runs in a coroutine on lifecycleScope, which is cancelled when the fragment
        // is destroyed.
        lifecycleScope.launch {
            forumPlayVideo.resumePlayer()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ConstraintLayout>(R.id.forum_container_constraintLayout).setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                forumStyle.backgroundColor
            )
        )
        // Screen height in pixels from the default display. It must be set before ForumPlayVideo
        // queries any position, since all the target math compares against it.
        val windowManager: WindowManager =
            requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        screenHeight = size.y
        //init play video
        forumPlayVideo.setDetect(this)
        forumPlayVideo.addViewEventListener(
            view.findViewById(R.id.forum_post_recyclerView)
        )
        view.findViewById<SwipeRefreshLayout>(R.id.forum_post_swipeRefreshLayout)
            .setOnRefreshListener {
                forumViewModel.fetchLatestForumPage()
            }

        forumPostLinearLayoutManager = LinearLayoutManager(requireContext())
        view.findViewById<RecyclerView>(R.id.forum_post_recyclerView).also {
            it.layoutManager = forumPostLinearLayoutManager
        }
        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        val drawable = ResourcesCompat.getDrawable(
            resources,
            R.drawable.community_shape_forum_post_divider,
            null
        )
        if (drawable != null) {
            divider.setDrawable(drawable)
        }
        // The width available to post content is the screen width minus the start and end margins
        // in pixels. For example, 1080 - (48.0 + 48.0).toInt() = 984.
        val screenWidth = resources.displayMetrics.widthPixels
        val startMargin =
            resources.getDimension(R.dimen.community_forum_post_content_start_margin)
        val spanWidth = screenWidth -
                (resources.getDimension(R.dimen.community_forum_post_content_end_margin) + startMargin).toInt()

        view.findViewById<RecyclerView>(R.id.forum_post_recyclerView).also {
            it.addItemDecoration(divider)
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Fires only once scrolling has stopped and the list cannot move further down,
                    // meaning the bottom has been reached.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(
                            1
                        )
                    ) {
                        val lastPosition = forumPostListAdapter.itemCount - 1
                        // When only header rows exist there is no post to page from. For example,
                        // itemCount 2 with headerOffset 1 gives lastPosition 1, so nothing is
                        // fetched.
                        if (lastPosition <= forumPostListAdapter.headerOffset) {
                            return
                        }
                        val lastForumPost =
                            forumPostListAdapter.getItem(index = lastPosition)
                        // Older posts are requested relative to the id of the last item in the
                        // list.
                        forumViewModel.fetchOldPosts(baseArticleId = lastForumPost.id)
                    }
                }
            })
        }
        // The fragment is passed only through WeakReference, so the adapter keeps no strong
        // reference to it.
        forumPostListAdapter = ForumPostListAdapter(
            contentWidth = spanWidth,
            postView = WeakReference(this),
            promotionView = WeakReference(this),
            style = forumStyle,
            requestManager = Glide.with(this),
            forumPageSelect = pageSelect ?: ForumPageSelect()
        )

        // Placeholder rows styled from skeletonStyle stand in for the adapter until the first
        // forumPage emission calls skeletonHandler.hide().
        val skeletonShow = Skeleton.bind(view.findViewById<RecyclerView>(R.id.forum_post_recyclerView))
            .adapter(forumPostListAdapter)
            .shimmer(true)
            .color(forumStyle.skeletonStyle.shimmerColor)
            .angle(forumStyle.skeletonStyle.shimmerAngle)
            .frozen(false)
            .duration(forumStyle.skeletonStyle.shimmerDuration)
            .count(forumStyle.skeletonStyle.skeletonCount)
            .load(R.layout.community_layout_skeleton_forum_base)
            .show()
        skeletonHandler = SkeletonHandler(skeletonShow)

        view.findViewById<Button>(R.id.no_auth_button)
            .setOnClickListener {
                // Retries loading the latest page. The button's visibility follows isJoin below.
                forumViewModel.fetchLatestForumPage()
            }

        // All observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed.
        mainViewModel.apply {
            userRankingChange.observe(
                viewLifecycleOwner,
                Observer { userRanking ->
                    Logger.d("userRanking: $userRanking")
                }
            )
            // Any community change redraws every row. The next observer handles ranking updates
            // for the same value.
            this.community.observe(
                viewLifecycleOwner,
                Observer {
                    forumPostListAdapter.notifyDataSetChanged()
                }
            )
            this.community.observe(viewLifecycleOwner, ForumUserRankingObserver(this@ForumFragment))
        }
        forumViewModel.apply {
            // A null value counts as not joined, so the button stays visible.
            isJoin.observe(
                viewLifecycleOwner,
                Observer { joined ->
                    requireView().findViewById<Button>(R.id.no_auth_button).visibility =
                        if (joined == true) View.GONE else View.VISIBLE
                }
            )
            // Only the end of loading acts: it stops the refresh spinner and dismisses the dialog
            // tagged "Progressing".
            isLoading.observe(viewLifecycleOwner,
                Observer { loading ->
                    if (!loading) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.forum_post_swipeRefreshLayout)
                            .isRefreshing = false
                        hideProgressingDialog()
                    }
                })
            error.observe(viewLifecycleOwner, Observer {
                Logger.e("error: $it")
            })
            deletePostError.observe(
                viewLifecycleOwner,
                Observer {
                    hideProgressingDialog()
                    Logger.e("deletePostError: $it")
                }
            )
            // After a delete, the list is rebuilt from the view model's cache and the user is
            // told.
            deletePostSuccess.observe(
                viewLifecycleOwner,
                Observer {
                    hideProgressingDialog()
                    forumViewModel.refreshDataFromCache()
                    Toast.makeText(
                        requireActivity(),
                        R.string.community_delete_post_success,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            )
            impeachError.observe(
                viewLifecycleOwner,
                Observer {
                    Logger.e("impeachError: $it")
                }
            )
            impeachSuccess.observe(
                viewLifecycleOwner,
                Observer {
                    hideProgressingDialog()
                    forumViewModel.refreshDataFromCache()
                }
            )
            // The skeleton is hidden before the page reaches the adapter, so the real rows replace
            // the placeholders.
            forumPage.observe(
                viewLifecycleOwner,
                Observer { page ->
                    skeletonHandler.hide()
                    forumPostListAdapter.setForumPage(page)
                }
            )
        }
    }

    /**
     * 是否可以捲動
     */
    override fun recyclerViewCanScrollVertically(direction: Int): Boolean {
        // A positive direction checks scrolling down and a negative one checks scrolling up.
        return view!!.findViewById<RecyclerView>(R.id.forum_post_recyclerView)
            .canScrollVertically(direction)
    }

    /**
     * 分享
     */
    override fun sharePost(post: ForumPost) {
        LoggerAnalyticsAdapter.logEvent(
            CommunityEvent.Forum.SharePost(
                AccessType.getType(sharedPreferences.isProUser),
                post.id,
                PageFrom.FORUM
            )
        )
        // The link is built from a string template with the post id and sent as plain text through
        // the system chooser.
        val url: String = getString(
            R.string.community_share_url_template,
            post.id
        )
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, url)
            type = "text/plain"
        }
        startActivity(
            Intent.createChooser(
                shareIntent,
                getString(R.string.community_share_post_title)
            )
        )
    }

    override fun getData(index: Int): ForumPost {
        // The index is an adapter position, the same one the target methods return.
        return forumPostListAdapter.getItem(index = index)
    }

    override fun isDataNeedToPlay(data: ForumPost): Boolean {
        // Only video posts are play targets.
        return data.message.type == PostMessage.Type.Video
    }

    /**
     * 關閉處理中對話框
     */
    internal fun hideProgressingDialog() {
        (childFragmentManager.findFragmentByTag("Progressing") as? DialogFragment)?.dismiss()
    }

    /**
     * 查看文章
     */
    private fun showPostDetail(forumPost: ForumPost, view: View?) {
        // The click is logged before the detail screen opens.
        LoggerAnalyticsAdapter.logEvent(
            CommunityEvent.Forum.ClickToPostDetail(
                accessType = AccessType.getType(sharedPreferences.isProUser),
                articleId = forumPost.id
            )
        )
        val transitionOptions: ActivityOptionsCompat? = if (view != null) {
            // Exhaustive over the three message types. The type chooses which shared-element name
            // the transition uses.
            val sharedElementName: String = when (forumPost.message.type) {
                PostMessage.Type.Text -> getString(R.string.community_forum_post_transition_text_name)
                PostMessage.Type.Images -> getString(R.string.community_forum_post_transition_image_name)
                PostMessage.Type.Video -> getString(R.string.community_forum_post_transition_video_name)
            }
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                requireActivity(),
                view,
                sharedElementName
            )
        } else {
            null
        }
        // The detail screen receives the current community value as it stands at this moment.
        val intent = PostDetailActivity.createIntent(
            context = requireContext(),
            post = forumPost,
            community = mainViewModel.community.value,
            detailStyle = forumStyle.postDetailStyle,
            showUserRanking = forumStyle.showUserRanking
        )

        // Request code 2001. onActivityResult handles its delete or update result.
        startActivityForResult(
            intent,
            2001,
            transitionOptions?.toBundle()
        )
    }

    /**
     * The companion's intent builders produce the extras onActivityResult reads, and its argument
     * builders fill the keys onCreate reads.
     */
    companion object {
        /** The list's adapter, for ForumPageObserver. */
        @JvmStatic
        fun `access$getForumPostListAdapter$p`(fragment: ForumFragment) = fragment.forumPostListAdapter

        /**
         * 貼文刪除 intent
         */
        fun createDeleteIntent(postId: Long): Intent {
            // Sets both the delete flag and the id. onActivityResult acts only when the flag is
            // true and the id is not -1.
            return Intent()
                .putExtra("intent_extra_has_delete", true)
                .putExtra("intent_extra_delete_post_id", postId)
        }

        /**
         * 貼文其他動作 intent
         */
        fun createOtherActionIntent(post: ForumPost?): Intent =
            Intent().putExtra("arg_detail_reply_post_key", post)

        /**
         * 生產出此 fragment 引數
         */
        fun getArguments(isShowAnnouncement: Boolean, isShowPromotions: Boolean): Bundle {
            // Sets only the page selection, so onCreate falls back to the default forum and
            // new-post styles.
            return bundleOf(
                ARG_PAGE_SELECT_KEY to ForumPageSelect(
                    isShowAnnouncement = isShowAnnouncement,
                    isShowPromotions = isShowPromotions
                )
            )
        }

        /**
         * @param style 討論版樣式。傳遞一個全新樣式物件給元件，以更改預設值。
         * @param newPostStyle 新文章樣式。傳遞一個全新的樣式物件，以更改預設值。
         */
        fun newInstance(
            pageSelect: ForumPageSelect,
            style: CommunityForumStyle,
            newPostStyle: CommunityNewPostStyle
        ): ForumFragment {
            return ForumFragment().apply {
                // Fills all three argument keys that onCreate reads.
                arguments = bundleOf(
                    ARG_PAGE_SELECT_KEY to pageSelect,
                    ARG_FORUM_STYLE_KEY to style,
                    ARG_NEW_POST_STYLE_KEY to newPostStyle
                )
            }
        }

        /**
         * Keys shared by the argument builders and onCreate.
         */
        private const val ARG_PAGE_SELECT_KEY = "arg_page_select_key"
        private const val ARG_FORUM_STYLE_KEY = "arg_forum_style_key"
        private const val ARG_NEW_POST_STYLE_KEY = "arg_new_post_style_key"
    }
}
