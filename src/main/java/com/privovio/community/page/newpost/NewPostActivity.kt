/*
 * Hosts the screen for composing a new forum post. It reads the author and a style from the
 * launching intent, applies the style's colors, icons and texts to the views, and forwards user
 * actions to NewPostViewModel. Text edits go to the view model on each change. Picked or captured
 * images arrive through StorageManager and CameraManager callbacks and are handed to uploadImage
 * as a Result. Removals of stock tags or images come back from the adapters through the two cancel
 * interfaces, and the view model's page, send result, send error and close-label-stock values are
 * observed only once onCreate has run.
 */
package com.privovio.community.page.newpost

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.community.R
import com.privovio.community.analytics.AccessType
import com.privovio.community.analytics.CommunityEvent
import com.privovio.community.analytics.LoggerAnalyticsAdapter
import com.privovio.community.di.COMMUNITY_NEW_POST_VIEWMODEL
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.model.newpost.ICancelLabelStock
import com.privovio.community.model.newpost.ICancelUploadImage
import com.privovio.community.source.CommunityError
import com.privovio.community.style.newpost.CommunityNewPostStyle
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.utils.camara.CameraManager
import com.privovio.community.utils.camara.ICameraOnResult
import com.privovio.community.utils.storage.IStorageOnResult
import com.privovio.community.utils.storage.StorageManager
import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.head.StockTag
import com.privovio.community.variable.forum.post.message.Image
import com.privovio.tools_android.extension.hideKeyBoard
import com.privovio.tools_android.extension.showKeyBoard
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

import java.lang.ref.WeakReference

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.community.newpost.NewPostClickListener
import unnamed.NewPostActionListener
import unnamed.NewPostResultObserver
import app.community.newpost.NewPostObserver
import app.community.newpost.NewPostFocusListener

/**
 * Implements the two cancel interfaces so the stock tag and image adapters, which hold the
 * activity only through a WeakReference, can report removals back to it without keeping it
 * reachable.
 */
internal class NewPostActivity : AppCompatActivity(), ICancelLabelStock, ICancelUploadImage {

    /**
     * Resolved through Koin with a qualifier. Being a delegate, it is created on first access,
     * which happens in onCreate or in one of the callbacks.
     */
    val newPostViewModel by viewModel<NewPostViewModel>(qualifier = COMMUNITY_NEW_POST_VIEWMODEL)

    /**
     * Created on first access, in onCreate when it is registered with StorageManager. As an inner
     * class it reaches this activity's newPostViewModel.
     */
    private val dealPickImage by lazy {
        this.DealPickImage()
    }

    private val dealPictureCapture by lazy {
        this.DealPictureCapture()
    }

    /**
     * Its onActivityResult is fed from this activity's onActivityResult. It reports back through
     * dealPictureCapture once that callback is registered in onCreate.
     */
    val cameraManager: CameraManager by inject()

    /**
     * Read only when the cancel dialog is confirmed, to fill the access type and channel id of the
     * analytics event.
     */
    private val sharedPreferences: CommunitySharedPreferences by inject(qualifier = COMMUNITY_SHARED_PREFERENCES_NAME)

    /**
     * Public field with no getter. The content-area click handler in onCreate reads it and only
     * ever sets it back to false.
     */
    @JvmField var keyboardShown = false

    companion object {

        /**
         * Stores the user and the style under the same key strings that onCreate reads, so both
         * sides must keep those keys identical.
         */
        fun createIntent(
            context: Context,
            user: User,
            style: CommunityNewPostStyle
        ): Intent {
            return Intent(context, NewPostActivity::class.java)
                .putExtra("community_user_key", user)
                .putExtra("community_new_post_style_key", style)
        }

        /**
         * Launches without a user; onCreate then falls back to newPostViewModel.user.
         */
        fun createIntent(context: Context, style: CommunityNewPostStyle): Intent {
            return Intent(context, NewPostActivity::class.java)
                .putExtra("community_new_post_style_key", style)
        }
    }

    /**
     * Null until onCreate. It stays null if neither the intent nor the view model supplies one,
     * and then the author header is left unfilled.
     */
    var user: User? = null

    /**
     * Set by the end of onCreate, either from the intent or as a default CommunityNewPostStyle.
     */
    lateinit var newPostStyle: CommunityNewPostStyle

    /**
     * Called by LabelStockAdapter through its weak reference; the view model decides how the tag
     * list changes.
     */
    override fun cancelLabelStock(stock: StockTag) {
        newPostViewModel.cancelLabelStock(stock)
    }

    /**
     * Called by NewPostImagesAdapter through its weak reference; the view model handles stopping
     * or dropping the image.
     */
    override fun cancelUpload(image: Image) {
        newPostViewModel.cancelUploadImage(image)
    }

    lateinit var imagesAdapter: NewPostImagesAdapter

    lateinit var labelStocksAdapter: LabelStockAdapter

    /**
     * 取消關閉 標籤現貨 Fragment
     */
    fun removeLabelStockFragment(labelStockFragment: Fragment?) {
        // A null fragment is ignored. Inside apply, supportFragmentManager and findViewById
        // resolve to the activity. The removal is committed, which runs later, while the container
        // is hidden at once.
        labelStockFragment?.apply {
            supportFragmentManager.beginTransaction().run {
                remove(this@apply)
                commit()
            }

            findViewById<FrameLayout>(R.id.label_stock_page_container_frameLayout)
                .visibility = View.GONE
        }
    }

    /**
     * 底層handle onActivityResult 資訊
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result is passed unchanged to both StorageManager and cameraManager; this method
        // does no filtering by request code.
        super.onActivityResult(requestCode, resultCode, data)
        StorageManager.instance.onActivityResult(requestCode, resultCode, data)
        // 相機拍照
        cameraManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        val labelStockFragment =
            supportFragmentManager.findFragmentByTag("LabelStockSearchFragment")
        // Back first closes an open label-stock search fragment, found by its tag, without leaving
        // the screen.
        if (labelStockFragment != null && labelStockFragment.isAdded) {
            removeLabelStockFragment(labelStockFragment)
        } else {
            val page = newPostViewModel
                .newPostPage
                .value

            // isContent is true only when a post exists and isAvailablePost returns false. A null
            // page or null newPost gives null == false, which is false, so the confirm dialog is
            // shown in that case too.
            val isContent = page?.newPost?.isAvailablePost() == false
            if (isContent) {
                super.onBackPressed()
            } else {
                // The positive button logs the cancel event and then leaves the screen. The
                // negative button adds nothing beyond the dialog's own dismissal.
                AlertDialog.Builder(this)
                    .setTitle(R.string.community_new_post_cancel_edit_title)
                    .setMessage(R.string.community_new_post_cancel_edit_message)
                    .setPositiveButton(R.string.community_new_psot_positive_button) { _, _ ->
                        LoggerAnalyticsAdapter.logEvent(
                            event = CommunityEvent.NewPost.NewPostCancel(
                                accessType = AccessType.getType(sharedPreferences.isProUser),
                                channelId = sharedPreferences.authorId
                            )
                        )
                        // Calls AppCompatActivity's onBackPressed directly, bypassing this
                        // override so the dialog is not shown again.
                        super.onBackPressed()
                    }
                    .setNegativeButton(
                        R.string.community_new_post_negative_button,
                        NoOpDialogClickListener
                    )
                    .show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.community_activity_new_post)

        // A missing style extra falls back to a default style, while a missing user stays null
        // here.
        intent?.apply {
            user = getParcelableExtra("community_user_key")
            newPostStyle =
                getParcelableExtra("community_new_post_style_key") ?: CommunityNewPostStyle()
        }
        // A user from the intent takes priority; otherwise the view model's user is used.
        user = user ?: newPostViewModel.user
        // Covers the case where intent was null and the apply block never ran, which would leave
        // newPostStyle uninitialized.
        newPostStyle = if (::newPostStyle.isInitialized) {
            newPostStyle
        } else {
            CommunityNewPostStyle()
        }

        findViewById<ConstraintLayout>(R.id.newPost_page_content_constrainLayout)
            .setOnClickListener {
                // Tapping the empty content area toggles the keyboard for the text field. Only the
                // hide branch updates the flag.
                if (keyboardShown) {
                    keyboardShown = false
                    hideKeyBoard(findViewById(R.id.newPost_text_content_editText))
                } else {
                    showKeyBoard(findViewById(R.id.newPost_text_content_editText))
                }
            }

        // Registering before any picker or camera is started lets results that arrive in
        // onActivityResult reach the view model.
        StorageManager.instance.registerCallback(dealPickImage)
        cameraManager.registerCallback(dealPictureCapture)

        // Cancel and send use the same listener type and differ only in the integer passed along
        // with the activity.
        findViewById<View>(R.id.cancel_touch_view)
            .setOnClickListener(NewPostActionListener(0, this))

        findViewById<Button>(R.id.send_touch_button)
            .setOnClickListener(NewPostActionListener(1, this))

        // The author header is filled only when a user is known.
        user?.apply {
            Glide.with(this@NewPostActivity)
                .load(author.profileUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(findViewById<ImageView>(R.id.profile_imageView))
            findViewById<TextView>(R.id.author_name_textView).text = author.displayName

            // With no ranking, the group keeps its layout visibility. When a ranking is present,
            // the style decides whether the group and its icon and text are shown.
            author.ranking?.let {
                val isShowRanking = newPostStyle.showUserRanking.isShowRanking(it)

                findViewById<Group>(R.id.ranking_group).visibility = if (isShowRanking)
                    View.VISIBLE
                else
                    View.GONE

                if (isShowRanking) {
                    findViewById<ImageView>(R.id.author_ranking_icon_imageView).setImageResource(
                        it.iconDrawable
                    )
                    findViewById<TextView>(R.id.author_ranking_textView).text = it.displayName
                }
            }
        }

        // end

        findViewById<ImageView>(R.id.more_action_imageView).visibility = View.GONE
        // The more-actions controls and the creation time are hidden on this screen.
        findViewById<View>(R.id.more_action_touch_view).visibility = View.GONE
        findViewById<TextView>(R.id.post_createTime_textView).visibility = View.GONE

        // 標籤現股

        val manager = FlexboxLayoutManager(this)
        // Wrapping lets stock tags flow onto new lines rather than staying in one row.
        manager.apply {
            flexWrap = FlexWrap.WRAP
        }

        findViewById<RecyclerView>(R.id.stockTag_container_recyclerView).apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            layoutManager = manager
            // Keeps the adapter in a field so observers can update it; the activity is passed
            // weakly for tag removal callbacks.
            labelStocksAdapter =
                LabelStockAdapter(
                    requestManager = Glide.with(this@NewPostActivity),
                    iCancelLabelStock = WeakReference(this@NewPostActivity)
                )
            adapter = labelStocksAdapter
        }

        // text content edittext
        findViewById<EditText>(R.id.newPost_text_content_editText)
            .addTextChangedListener(object : TextWatcher {
                // Blank means empty or whitespace only, so text made only of spaces keeps send
                // disabled. A null Editable is treated as blank.
                override fun afterTextChanged(text: Editable?) {
                    setSendNewPostAvailable(text?.isNotBlank() ?: false)
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Every edit, including partial ones, reaches the view model as a plain
                    // string, with null turned into an empty string.
                    newPostViewModel.onTextChange(s?.toString().orEmpty())
                }
            })

        findViewById<EditText>(R.id.newPost_text_content_editText).apply {
            // Focus changes on the text field are handled by NewPostFocusListener with the
            // activity passed in.
            onFocusChangeListener = NewPostFocusListener(this@NewPostActivity)
        }

        findViewById<EditText>(R.id.newPost_text_content_editText).apply {
            // This NewPostClickListener comes from app.community.newpost, a different class from
            // unnamed.NewPostClickListener used on the bottom bar.
            setOnClickListener(NewPostClickListener(this@NewPostActivity))
        }

        // end

        // image content
        findViewById<RecyclerView>(R.id.newPost_images_recyclerView).apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            // Two columns. The decoration below receives the same count so its spacing matches the
            // grid.
            layoutManager = GridLayoutManager(
                this@NewPostActivity,
                2
            )

            addItemDecoration(
                ImagesDividerItemDecoration(
                    this@NewPostActivity,
                    2
                )
            )
            // The card style comes from the screen style; the activity is passed weakly so image
            // cancel taps return through cancelUpload.
            imagesAdapter =
                NewPostImagesAdapter(
                    style = newPostStyle.sendPhotoCardStyle,
                    requestManager = Glide.with(this@NewPostActivity),
                    cancelUploadImageRef = WeakReference(this@NewPostActivity)
                )
            adapter = imagesAdapter

        }
        // end

        // bottom tab bar

        findViewById<ImageButton>(R.id.community_label_stock_imageButton).apply {
            // The label stock, photo and camera buttons share one listener type and differ only by
            // the integers 0, 1 and 2.
            setOnClickListener(unnamed.NewPostClickListener(0, this@NewPostActivity))
        }

        findViewById<ImageButton>(R.id.community_photo_imageButton).apply {
            setOnClickListener(unnamed.NewPostClickListener(1, this@NewPostActivity))
        }

        findViewById<ImageButton>(R.id.community_camera_imageButton).apply {
            setOnClickListener(unnamed.NewPostClickListener(2, this@NewPostActivity))
        }

        // 設置 style
        findViewById<ViewGroup>(R.id.newPost_container_constraintLayout)
            .setBackgroundColor(ContextCompat.getColor(this, newPostStyle.backgroundColor))

        // navigation bar
        findViewById<TextView>(R.id.newPost_page_title_textView).also {
            // setText and setTextColor take resource ids from the style here, so those style
            // fields must hold valid resources.
            it.setText(newPostStyle.title)
            it.setTextColor(
                ContextCompat.getColor(
                    this,
                    newPostStyle.titleTextColor
                )
            )
        }
        findViewById<TextView>(R.id.cancel_newPost_textView).also {
            it.setTextColor(
                ContextCompat.getColor(
                    this,
                    newPostStyle.cancelTextColor
                )
            )
        }

        // Sets the initial send color from whatever text the field holds now. The send button's
        // enabled state changes only later, in setSendNewPostAvailable.
        if (findViewById<EditText>(R.id.newPost_text_content_editText).text.isBlank()) {
            findViewById<TextView>(R.id.send_newPost_textView).setTextColor(
                ContextCompat.getColor(
                    this,
                    newPostStyle.publishUnableTextColor
                )
            )
        } else {
            findViewById<TextView>(R.id.send_newPost_textView).setTextColor(
                ContextCompat.getColor(
                    this,
                    newPostStyle.publishAbleTextColor
                )
            )
        }

        // header
        findViewById<TextView>(R.id.author_name_textView).setTextColor(
            ContextCompat.getColor(
                this,
                newPostStyle.headerStyle.nameTextColor
            )
        )
        // The ranking icon is tinted with a single color for every state.
        findViewById<ImageView>(R.id.author_ranking_icon_imageView)
            .imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                this,
                newPostStyle.headerStyle.rankingIconTintColor
            )
        )
        findViewById<TextView>(R.id.author_ranking_textView).setTextColor(
            ContextCompat.getColor(
                this,
                newPostStyle.headerStyle.rankingTextColor
            )
        )
        //end

        // textContent

        findViewById<EditText>(R.id.newPost_text_content_editText).apply {
            // 提示文字
            setHint(newPostStyle.hint)
            // Hint and input text colors are resolved separately, so a style can make them differ.
            setHintTextColor(ContextCompat.getColor(this@NewPostActivity, newPostStyle.hintTextColor))
            // 文字顏色
            setTextColor(ContextCompat.getColor(this@NewPostActivity, newPostStyle.inputTextColor))
        }

        // End

        // BottomBar

        findViewById<ImageButton>(R.id.community_camera_imageButton).run {
            // Only the camera and photo icons are set from the style; the label stock button keeps
            // its layout image.
            setImageResource(newPostStyle.cameraIcon)
        }

        findViewById<ImageButton>(R.id.community_photo_imageButton).run {
            setImageResource(newPostStyle.photoIcon)
        }

        // End

        newPostViewModel.newPostPage.observe(this, NewPostObserver(this))
        // sendResult and closeLabelStock use the same observer type, told apart by the integers 0
        // and 1.
        newPostViewModel.sendResult.observe(this, NewPostResultObserver(0, this))
        newPostViewModel.sendError.observe(this) {
            // Only ServerException messages are shown as a toast. Other errors and null produce
            // nothing here.
            if (it != null && it is ServerException) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }
        }
        newPostViewModel.closeLabelStock.observe(this, NewPostResultObserver(1, this))
    }

    /**
     * 設置按鈕是否有效
     */
    private fun setSendNewPostAvailable(available: Boolean) {
        // Color and enabled state always change together, so the send label's look matches whether
        // the button reacts.
        if (available) {
            findViewById<TextView>(R.id.send_newPost_textView).setTextColor(
                ContextCompat.getColor(
                    this,
                    newPostStyle.publishAbleTextColor
                )
            )
            findViewById<Button>(R.id.send_touch_button).isEnabled = true
        } else {
            findViewById<TextView>(R.id.send_newPost_textView).setTextColor(
                ContextCompat.getColor(
                    this,
                    newPostStyle.publishUnableTextColor
                )
            )
            findViewById<Button>(R.id.send_touch_button).isEnabled = false
        }
    }

    /**
     * Negative-button handler that does nothing itself; AlertDialog still dismisses the dialog
     * when the button is pressed.
     */
    private object NoOpDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) = Unit
    }

    // 選擇圖片, 執行檔案上傳的
    inner class DealPickImage : IStorageOnResult {

        /**
         * Cancellation is sent as a failure with code CANCEL and no cause, so the view model gets
         * every outcome through the same uploadImage call.
         */
        override fun onCancel() {
            newPostViewModel
                .uploadImage(
                    Result.failure(CommunityError(
                            code = CommunityError.Code.CANCEL,
                            api = CommunityError.API.PICK_IMAGE,
                            error = null))
                )
        }

        /**
         * requestCode is not used. The error, which may be null, is wrapped with code ILLEGAL.
         */
        override fun onError(requestCode: Int, error: Throwable?) {
            newPostViewModel
                .uploadImage(Result.failure(
                    CommunityError(code = CommunityError.Code.ILLEGAL,
                            api = CommunityError.API.PICK_IMAGE,
                            error = error)
                ))
        }

        /**
         * A picked image's Uri goes straight to uploadImage as a success.
         */
        override fun onSuccess(uri: Uri) {
            newPostViewModel
                .uploadImage(Result.success(uri))
        }
    }

    // 相機拍照圖片 執行檔案上傳的
    inner class DealPictureCapture : ICameraOnResult {

        /**
         * Same mapping as DealPickImage, but tagged with PICTURE_CAPTURE, so results from the two
         * sources carry different api values.
         */
        override fun onCancel() {
            newPostViewModel
                .uploadImage(Result.failure(CommunityError(code = CommunityError.Code.CANCEL,
                        api = CommunityError.API.PICTURE_CAPTURE,
                        error = null))
                )
        }

        /**
         * requestCode is not used. The camera error, which may be null, is wrapped with code
         * ILLEGAL.
         */
        override fun onError(requestCode: Int, error: Throwable?) {
            newPostViewModel
                .uploadImage(Result.failure(CommunityError(
                code = CommunityError.Code.ILLEGAL,
                api = CommunityError.API.PICTURE_CAPTURE,
                error = error))
            )
        }

        /**
         * The captured image's Uri goes to uploadImage as a success, the same as a picked one.
         */
        override fun onSuccess(uri: Uri) {
            newPostViewModel
                .uploadImage(Result.success(uri))
        }
    }
}
