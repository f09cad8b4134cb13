/*
 * Shows one forum post with its replies and a reply composer, and passes user actions to two view
 * models. onCreate reads the post, community and style from the extras written by createIntent,
 * builds the reply list and the picked-image grid, styles the views, subscribes to LiveData from
 * PostDetailViewModel and ForumViewModel, and only then asks for the detail. The adapters call
 * back into this activity through IForumPostView, IReplyView and ICancelUploadImage, held as weak
 * references. Several callbacks log an analytics event before forwarding to the view model. Picked
 * images arrive through StorageManager, then DealPickImage, then uploadImage.
 */
package com.privovio.community.page.postdetail

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.Toolbar

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.community.R
import com.privovio.community.analytics.AccessType
import com.privovio.community.analytics.CommunityEvent
import com.privovio.community.analytics.LoggerAnalyticsAdapter
import com.privovio.community.analytics.PageFrom
import com.privovio.community.di.COMMUNITY_FORUM_VIEWMODEL
import com.privovio.community.di.COMMUNITY_POST_DETAIL_VIEWMODEL
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.model.forum.IForumPostView
import com.privovio.community.model.newpost.ICancelUploadImage
import com.privovio.community.model.postdetail.IReplyView
import com.privovio.community.page.forum.ForumFragment
import com.privovio.community.page.forum.ForumViewModel
import com.privovio.community.page.main.dialog.MoreActionBottomSheetDialogFragment
import com.privovio.community.page.newpost.ImagesDividerItemDecoration
import com.privovio.community.page.newpost.NewPostImagesAdapter
import com.privovio.community.page.photo.detail.PhotoDetailActivity
import com.privovio.community.source.CommunityError
import com.privovio.community.style.common.EditTextStyle
import com.privovio.community.style.forum.detail.ForumPostDetailStyle
import com.privovio.community.style.ranking.ShowUserRanking
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.utils.storage.IStorageOnResult
import com.privovio.community.utils.storage.StorageManager
import com.privovio.community.variable.Community
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.message.Image
import com.privovio.community.variable.postdetail.Reply
import com.privovio.tools_android.extension.hideKeyBoard

import app.community.postdetail.ImagesObserver
import app.community.postdetail.PostDetailBackClickListener
import app.community.postdetail.PostDetailLayoutChangeListener

import com.orhanobut.logger.Logger

import java.lang.ref.WeakReference

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import unnamed.PostDetailClickListener

/**
 * 文章詳細頁
 *
 * Intent Extras:
 * [createIntent] usage
 *
 */
internal class PostDetailActivity : AppCompatActivity(),
    IForumPostView,
    IReplyView,
    ICancelUploadImage {
    /**
     * 文章詳細 ui adapter
     */
    internal lateinit var detailAdapter: PostDetailAdapter

    /**
     * Recyclerview LinearLayoutManager
     */
    private lateinit var detailLayoutManager: LinearLayoutManager

    /**
     * 圖片 recyclerview imageAdapter
     */
    internal lateinit var imagesAdapter: NewPostImagesAdapter

    /**
     * 顯示的文章
     */
    private var showPost: ForumPost? = null

    /**
     * 社團
     */
    private var community: Community? = null

    /**
     * 文章詳細UI
     */
    private lateinit var postDetailStyle: ForumPostDetailStyle

    /**
     * 最後完整可見的項目位置
     */
    @JvmField internal var lastVisiblePosition = 0

    /**
     * showPost is handed to the view model's factory, and the factory runs only when this property
     * is first read. In onCreate that first read comes after the extras are parsed. Reading it any
     * earlier would build the view model without the post.
     */
    internal val postDetailViewModel: PostDetailViewModel by viewModel(
        COMMUNITY_POST_DETAIL_VIEWMODEL
    ) {
        parametersOf(showPost)
    }

    /**
     * 動態文章列表ViewModel
     */
    private val forumPostViewModel: ForumViewModel by viewModel(
        qualifier = COMMUNITY_FORUM_VIEWMODEL
    )

    /**
     * Starts the postponed enter transition on the reply list's first pre-draw, once the list has
     * been measured and laid out, so the shared-element animation has real bounds to animate.
     * Later pre-draws only return true, which lets drawing go ahead.
     */
    private val viewTreePreDrawObserver by lazy {
        object : ViewTreeObserver.OnPreDrawListener {
            private var started = false
            override fun onPreDraw(): Boolean {
                return if (!started) {
                    started = true
                    startPostponedEnterTransition()
                    true
                } else {
                    true
                }
            }
        }
    }

    /**
     * SharedPreferences
     */
    internal val sharedPreferences: CommunitySharedPreferences by inject(qualifier = COMMUNITY_SHARED_PREFERENCES_NAME)

    /**
     * Read lazily from the intent. When the extra is missing, a default ShowUserRanking is used
     * instead.
     */
    private val showUserRanking: ShowUserRanking by lazy {
        intent?.getParcelableExtra("community_forum_show_user_ranking") ?: ShowUserRanking()
    }

    /**
     * 處理結果
     */
    private val dealPickImage by lazy {
        // One instance is created and registered with StorageManager in onCreate, so every pick
        // result reaches the same handler.
        DealPickImage()
    }

    /**
     * 選取圖片結果處理
     */
    private inner class DealPickImage : IStorageOnResult {
        /**
         * A picked image goes to the view model wrapped in Result.success, which keeps all three
         * outcomes on a single uploadImage entry point.
         */
        override fun onSuccess(uri: Uri) {
            postDetailViewModel.uploadImage(Result.success(uri))
        }

        /**
         * A cancelled pick still reaches uploadImage, as a failure with the CANCEL code. The view
         * model tells it apart from errors by that code.
         */
        override fun onCancel() {
            postDetailViewModel.uploadImage(
                Result.failure(
                    CommunityError(
                        CommunityError.Code.CANCEL, CommunityError.API.PICK_IMAGE, null
                    )
                )
            )
        }

        /**
         * Only the throwable is carried into the CommunityError, as its cause, under the ILLEGAL
         * code. errorCode is not forwarded.
         */
        override fun onError(errorCode: Int, e: Throwable?) {
            postDetailViewModel.uploadImage(
                Result.failure(
                    CommunityError(
                        CommunityError.Code.ILLEGAL,
                        CommunityError.API.PICK_IMAGE,
                        e
                    )
                )
            )
        }
    }

    /**
     * Setup follows a set order: read the extras, configure the transitions, build the views and
     * adapters, register the observers, and only then fetch. Observers are in place before
     * fetchDetail, so its result is delivered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.community_activity_post_detail)
        // If an extra is absent, showPost and community stay null, and the style falls back to a
        // default ForumPostDetailStyle.
        intent?.let { intent ->
            showPost = intent.getParcelableExtra("community_post_key")
            community = intent.getParcelableExtra("community_community_key")
            postDetailStyle = intent.getParcelableExtra("community_forum_post_detail_style")
                ?: ForumPostDetailStyle()
        }

        // The same transform is used for both the enter and exit shared-element transitions, so
        // going back reverses the opening animation.
        window.apply {
            sharedElementEnterTransition = TransitionInflater.from(this@PostDetailActivity)
                .inflateTransition(R.transition.community_post_detail_transform)
            sharedElementExitTransition = TransitionInflater.from(this@PostDetailActivity)
                .inflateTransition(R.transition.community_post_detail_transform)
        }

        // Tapping empty space in the page closes the soft keyboard.
        findViewById<ConstraintLayout>(R.id.post_detail_container_constrainLayout).setOnClickListener {
            hideKeyBoard()
        }
        // The enter animation is held here until viewTreePreDrawObserver releases it on the list's
        // first pre-draw.
        postponeEnterTransition()

        // Registered before either button can launch a picker, so a result forwarded from
        // onActivityResult always has a receiver.
        StorageManager.instance.registerCallback(dealPickImage)

        findViewById<Toolbar>(R.id.post_detail_toolbar).apply {
            setNavigationIcon(postDetailStyle.backIcon)
            setNavigationOnClickListener(PostDetailBackClickListener(this@PostDetailActivity))
        }
        // Both composer buttons use PostDetailClickListener with this activity; the integer
        // argument is what tells them apart.
        findViewById<ImageButton>(R.id.reply_photo_imageButton).setOnClickListener(PostDetailClickListener(0, this))
        findViewById<ImageView>(R.id.reply_send_imageView).setOnClickListener(PostDetailClickListener(1, this))

        // The reply list, detailLayoutManager and detailAdapter are set up only when a post extra
        // was supplied.
        showPost?.let { post ->
            /**
             *  設定 recyclerView
             */
            val screenWidth = resources.displayMetrics.widthPixels
            val startMargin = resources.getDimension(R.dimen.community_forum_post_content_start_margin)
            val endMargin = resources.getDimension(R.dimen.community_forum_post_content_end_margin)
            // The sum of the two margins is converted to Int once, after adding. Example: a 1080
            // px screen with margins of 40.5 px and 40.5 px gives 1080 - 81 = 999 px of content
            // width for the adapter.
            val layoutWidth = screenWidth - (startMargin + endMargin).toInt()
            // The divider between replies is added only if the drawable resolves to something
            // other than null.
            ResourcesCompat.getDrawable(resources, R.drawable.community_shape_post_detail_reply_divider, null)?.let {
                val dividerItemDecoration = DividerItemDecoration(this@PostDetailActivity, DividerItemDecoration.VERTICAL).apply {
                    setDrawable(it)
                }
                findViewById<RecyclerView>(R.id.post_detail_recyclerView).addItemDecoration(dividerItemDecoration)
            }
            detailLayoutManager = LinearLayoutManager(this@PostDetailActivity)
            // The activity is handed to the adapter through weak references, so the adapter's
            // callbacks cannot keep a finished activity alive.
            detailAdapter = PostDetailAdapter(
                headerData = post,
                style = postDetailStyle,
                showUserRanking = showUserRanking,
                requestManager = Glide.with(this@PostDetailActivity),
                iReplyView = WeakReference(this@PostDetailActivity),
                iForumPostView = WeakReference(this@PostDetailActivity),
                contentWidth = layoutWidth
            )
            // The pre-draw listener is attached to this list's view tree, so the enter transition
            // waits for the list to be ready to draw.
            findViewById<RecyclerView>(R.id.post_detail_recyclerView).apply {
                layoutManager = detailLayoutManager
                viewTreeObserver.addOnPreDrawListener(viewTreePreDrawObserver)
            }.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        // Recorded when a fling begins to settle. The value is -1 when no item is
                        // fully visible.
                        RecyclerView.SCROLL_STATE_SETTLING -> {
                            lastVisiblePosition = detailLayoutManager.findLastCompletelyVisibleItemPosition()
                        }
                        // Recorded again once scrolling stops, so lastVisiblePosition holds the
                        // final resting position.
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            lastVisiblePosition = detailLayoutManager.findLastCompletelyVisibleItemPosition()
                        }
                    }
                }
            })

            // The layout-change listener is attached before the adapter, so it already sees the
            // first layout that the adapter causes.
            findViewById<RecyclerView>(R.id.post_detail_recyclerView).addOnLayoutChangeListener(PostDetailLayoutChangeListener(this))
            findViewById<RecyclerView>(R.id.post_detail_recyclerView).adapter = detailAdapter
        }


        // Picked images show in a two-column grid, with a decoration built for the same column
        // count.
        findViewById<RecyclerView>(R.id.reply_images_recyclerView).apply {
            overScrollMode = View.OVER_SCROLL_NEVER
        }.layoutManager = GridLayoutManager(this@PostDetailActivity, 2)
        findViewById<RecyclerView>(R.id.reply_images_recyclerView).addItemDecoration(
            ImagesDividerItemDecoration(this@PostDetailActivity, 2)
        )
        // The weak reference to this activity is how a card's cancel action reaches cancelUpload.
        imagesAdapter = NewPostImagesAdapter(
            style = postDetailStyle.sendPhotoCardStyle,
            requestManager = Glide.with(this@PostDetailActivity),
            cancelUploadImageRef = WeakReference(this@PostDetailActivity)
        )

        findViewById<RecyclerView>(R.id.reply_images_recyclerView).adapter=imagesAdapter

        // The style stores color resource ids, which ContextCompat turns into actual colors here
        // and below.
        findViewById<ConstraintLayout>(R.id.post_detail_container_constrainLayout).setBackgroundColor(ContextCompat.getColor(this, postDetailStyle.backgroundColor))
        findViewById<TextView>(R.id.page_name_textView).apply {
            setText(postDetailStyle.title)
            setTextColor(ContextCompat.getColor(this@PostDetailActivity, postDetailStyle.titleTextColor))
        }

        // The reply field's appearance comes entirely from the style's editTextStyle.
        EditTextStyle.applyStyleToView(findViewById(R.id.reply_editText), postDetailStyle.editTextStyle)

        findViewById<ConstraintLayout>(R.id.reply_container_constrainLayout).setBackgroundColor(
            ContextCompat.getColor(this, postDetailStyle.editSpaceBackgroundColor)
        )

        findViewById<RecyclerView>(R.id.reply_images_recyclerView).setBackgroundColor(
            ContextCompat.getColor(this, postDetailStyle.editSpaceBackgroundColor)
        )

        findViewById<ImageButton>(R.id.reply_photo_imageButton).setImageResource(postDetailStyle.photoIcon)
        findViewById<ImageView>(R.id.reply_send_imageView).apply {
            setImageResource(postDetailStyle.sendIcon)
            // The send icon's tint comes from the style rather than the drawable.
            imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this@PostDetailActivity, postDetailStyle.sendIconTintColor))
        }

        /**
         * 初始化論壇更新或刪除 ui
         */
        forumPostViewModel.let { viewModel->
            /**
             * 刪除錯誤
             */
            viewModel.deletePostError.observe(this) {
                // Every emission shows the toast; the value itself is not inspected.
                Toast.makeText(this, R.string.community_delete_post_error, Toast.LENGTH_SHORT).show()
            }

            /**
             * 刪除成功
             */
            viewModel.deletePostSuccess.observe(this) {
                // Null emissions are ignored, so only a real success logs the event and closes the
                // page.
                it?.let {
                    LoggerAnalyticsAdapter.logEvent(
                        CommunityEvent.Forum.DeletePost(
                            accessType = AccessType.getType(sharedPreferences.isProUser),
                            from = PageFrom.POST_DETAIL_PAGE ,
                        )
                    )
                    // The caller is told which post was deleted. The id is -1 when showPost is
                    // null.
                    setResult(
                        RESULT_OK,
                        ForumFragment.createDeleteIntent(postId = showPost?.id ?: -1L)
                    )
                    // finishAfterTransition plays the shared-element exit animation rather than
                    // closing at once.
                    finishAfterTransition()
                }

            }



            /**
             * 檢舉成功
             */
            viewModel.impeachSuccess.observe(this) {
                // Null emissions are ignored; a success logs the report event and confirms it with
                // a toast.
                it?.let {
                    LoggerAnalyticsAdapter.logEvent(
                        CommunityEvent.Forum.ImpeachPost(
                            accessType = AccessType.getType(sharedPreferences.isProUser),
                            from = PageFrom.POST_DETAIL_PAGE
                        )
                    )
                    Toast.makeText(this, R.string.community_impeach_post_success, Toast.LENGTH_SHORT).show()
                }
            }
        }



        postDetailViewModel.let { viewModel ->
            viewModel.replyResult.observe(this) {
                // The reply text is cleared only on success. The progress dialog tagged
                // "Progressing" is dismissed whatever the result.
                if (it) {
                    findViewById<EditText>(R.id.reply_editText).apply {
                        text.clear()
                    }
                    LoggerAnalyticsAdapter.logEvent(
                        CommunityEvent.Forum.Detail.ReplySuccess(
                           accessType =  AccessType.getType(sharedPreferences.isProUser)
                        )
                    )
                }
                (supportFragmentManager.findFragmentByTag("Progressing") as? DialogFragment)?.dismiss()
            }
            // The header is refreshed with the latest post before the reply list is replaced, so
            // both come from the same result.
            viewModel.postDetail.observe(this) {
                it?.let { postDetailResult ->
                    detailAdapter.updateHeader(postDetailResult.post)
                    detailAdapter.submitList(postDetailResult.replies)
                }
            }
            // Changes to the picked images are handled by ImagesObserver, which receives this
            // activity.
            viewModel.images.observe(this, ImagesObserver(this))
            // A failed fetch shows a toast and leaves any content already on screen unchanged.
            viewModel.fetchDetailError.observe(this) {
                it?.let {
                    Toast.makeText(this, R.string.community_fetch_post_detail_error, Toast.LENGTH_SHORT).show()
                }
            }

            viewModel.expandError.observe(this) {
                it?.let {
                    Logger.d("error $it")
                }
            }

            viewModel.likeReplyError.observe(this) {
                it?.let {
                    Logger.d("error: $it")
                }
            }

            // A ServerException supplies its own code and message. Any other error is logged with
            // code -1 and an empty message when it has none. Both paths end with the same toast.
            viewModel.replyPostError.observe(this) {
                it?.let { error: Throwable ->
                    if (error is ServerException) {
                        LoggerAnalyticsAdapter.logEvent(
                            CommunityEvent.Forum.Detail.ReplyFail(
                                accessType =  AccessType.getType(sharedPreferences.isProUser),
                               code =  error.code,
                               message = error.message
                            )
                        )
                    }
                    else {
                        LoggerAnalyticsAdapter.logEvent(
                            CommunityEvent.Forum.Detail.ReplyFail(
                                accessType = AccessType.getType(sharedPreferences.isProUser),
                                code =  -1,
                                message = error.message ?: ""
                            )
                        )
                    }
                    Toast.makeText(this, R.string.community_reply_post_error, Toast.LENGTH_SHORT).show()
                }
            }

            viewModel.likePostError.observe(this) {
                it?.let {
                    Logger.d("error: $it")
                }
            }

            viewModel.updateUserRankError.observe(this) {
                it?.let {
                    Logger.d("error: $it")
                }
            }
            viewModel.uploadImageError.observe(this) {
                it?.let {
                    Logger.d("error: $it")
                }
            }
            viewModel.bookmarkPostError.observe(this) {
                it?.let {
                    Logger.d("error: $it")
                }
            }
        }

        // The user rank is refreshed only when a community was passed in. fetchDetail always runs,
        // after every observer above has been registered.
        community?.let(postDetailViewModel::updateUserRank)
        postDetailViewModel.fetchDetail()
    }

    /**
     * Called from an image card through the weak reference given to imagesAdapter.
     */
    override fun cancelUpload(image: Image) {
        postDetailViewModel.cancelUploadImage(image)
    }

    /**
     * The bookmark event is logged before the view model is asked to change the bookmark.
     */
    override fun clickBookmark(post: ForumPost) {
        LoggerAnalyticsAdapter.logEvent(
            CommunityEvent.Forum.BookmarkPost(
                accessType = AccessType.getType(sharedPreferences.isProUser),
                articleId = post.id.toLong(),
                from = PageFrom.POST_DETAIL_PAGE
            )
        )
        postDetailViewModel.bookmarkPost(post)
    }

    /**
     * Opening the detail from inside the detail page only closes the keyboard.
     */
    override fun clickDetail(post: ForumPost, view: View?) {
        hideKeyBoard()
    }

    /**
     * Expanding the post is left entirely to the view model; a failure is logged through
     * expandError.
     */
    override fun clickExpand(post: ForumPost) {
        postDetailViewModel.expandPost(post)
    }

    /**
     * The event records the reply's id under the articleId field.
     */
    override fun clickLikeReply(reply: Reply) {
        LoggerAnalyticsAdapter.logEvent(
            CommunityEvent.Forum.Detail.LikeReply(
                accessType = AccessType.getType(sharedPreferences.isProUser),
                articleId = reply.id.toLong(),
            )
        )
        postDetailViewModel.likeReply(reply)
    }

    /**
     * The bottom sheet gets the current user's author info, so it can decide which actions to
     * offer. It is told it was opened from an activity.
     */
    override fun clickMoreAction(post: ForumPost, showShareOption: Boolean) {
        LoggerAnalyticsAdapter.logEvent(
            CommunityEvent.Forum.ClickMoreOption(
                accessType = AccessType.getType(sharedPreferences.isProUser),
                articleId = post.id.toLong(),
                from = PageFrom.POST_DETAIL_PAGE
            )
        )
        val newFragment = MoreActionBottomSheetDialogFragment.newInstance(
            post = post,
            userAuthor = postDetailViewModel.user.author,
            isFromActivity = true,
            showShareOption = showShareOption
        )
        newFragment.show(supportFragmentManager, "MoreActionBottomSheetDialogFragment")
    }

    /**
     * Without a url, nothing happens. Without a source view, the photo page opens with no
     * shared-element animation, because the options bundle is null.
     */
    override fun clickPhoto(imageUrl: String?, imageView: View?) {
        imageUrl?.let { url ->
            val optionsCompat = imageView?.let {
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this@PostDetailActivity, it, getString(R.string.community_photo_image_shared_element_transition_name)
                )
            }
            startActivity(PhotoDetailActivity.createIntent(this, url), optionsCompat?.toBundle())
        }
    }

    /**
     * Moving to the discussion is not used on this page.
     */
    override fun clickToDiscuss(post: ForumPost, view: View?) {
        // Do nothing
    }

    override fun likePost(post: ForumPost) {
        LoggerAnalyticsAdapter.logEvent(
            CommunityEvent.Forum.LikePost(
                accessType = AccessType.getType(sharedPreferences.isProUser),
                articleId = post.id.toLong(),
                from = PageFrom.POST_DETAIL_PAGE
            )
        )
        postDetailViewModel.likePost(post)
    }

    /**
     * Results are forwarded to StorageManager, which reports image picks back to dealPickImage.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        StorageManager.instance.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // RESULT_OK with the post is returned only when the view model recorded a change to the
        // post. The result must be set before super.onBackPressed finishes the activity.
        if (postDetailViewModel.hasDoSomethingWithPost){
            setResult(
                RESULT_OK,
                ForumFragment.createOtherActionIntent(post = showPost)
            )
        }
        else {
            setResult(RESULT_CANCELED)
        }
        super.onBackPressed()
    }

    override fun sharePost(post: ForumPost) {
        LoggerAnalyticsAdapter.logEvent(
            CommunityEvent.Forum.SharePost(
                accessType =  AccessType.getType(sharedPreferences.isProUser),
               articleId = post.id.toLong(),
                from = PageFrom.POST_DETAIL_PAGE
            )
        )
        // The post id is formatted into the share url template.
        val postUrl = getString(R.string.community_share_url_template, post.id)
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, postUrl)
            type = "text/plain"
        }
        // A chooser is always shown, so the user picks which app receives the plain-text link.
        val shareIntent = Intent.createChooser(sendIntent, getString(R.string.community_share_post_title))
        startActivity(shareIntent)
    }

    companion object {
        /**
         * The extra keys written here must match the ones read in onCreate and by the lazy
         * showUserRanking. community may be null.
         */
        fun createIntent(
            context: Context,
            post: ForumPost,
            community: Community?,
            detailStyle: ForumPostDetailStyle,
            showUserRanking: ShowUserRanking,
        ): Intent {
            return Intent(context, PostDetailActivity::class.java)
                .putExtra("community_post_key", post)
                .putExtra("community_community_key", community)
                .putExtra("community_forum_post_detail_style", detailStyle)
                .putExtra("community_forum_show_user_ranking", showUserRanking)
        }

        /** The reply list's adapter, for [PostDetailLayoutChangeListener]. */
        @JvmStatic
        fun `access$getDetailAdapter$p`(activity: PostDetailActivity) = activity.detailAdapter
    }
}
