/*
 * Runs a live-stream chat room screen: a player fragment on top, a chat list below, and a message
 * box with sticker and photo inputs. onCreate wires the views to shared listener objects, adds the
 * player fragment once, registers the image-pick callback with StorageManager, attaches the view
 * model observers and then calls initChatroom. The view model pushes message lists into the
 * adapter, scrolling to the top asks it for older messages, and onResume and onPause start and
 * stop fetching new ones. The sticker panel's visibility follows the toggle button's checked
 * state, so every path that hides the panel goes through hideStickerPanel.
 */
package com.privovio.community.page.livestream.detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.observe
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.privovio.community.R
import com.privovio.community.page.livestream.detail.chat.LiveStreamChatAdapter
import com.privovio.community.page.livestream.detail.sticker.StickerListFragment
import com.privovio.community.page.livestream.privobex.PrivobexPlayFragment
import com.privovio.community.page.photo.detail.PhotoDetailActivity
import com.privovio.community.utils.storage.IStorageOnResult
import com.privovio.community.utils.storage.StorageManager
import com.privovio.community.variable.livestream.ShowMessage
import com.privovio.tools_android.extension.hideKeyBoard
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.community_activity_live_stream_detail.*
import kotlinx.coroutines.ExperimentalCoroutinesApi
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

/**
 * 直播聊天室
 */
class LiveStreamDetailActivity : AppCompatActivity(R.layout.community_activity_live_stream_detail) {
    /**
     * Resolved through Koin with 4150 as its constructor parameter; the NONE mode skips locking,
     * so the first read must happen on one thread.
     */
    private val viewModel: LiveStreamDetailViewModel
            by lazy(LazyThreadSafetyMode.NONE) {
                getViewModel<LiveStreamDetailViewModel> { parametersOf(4150) }
            }

    /**
     * Registered with StorageManager in onCreate; picked images come back through it to
     * viewModel.sendImage.
     */
    private val dealPickImage: DealPickImage by lazy { DealPickImage() }

    /**
     * 處理點擊聊天室內容奏在RecyclerView
     */
    private val gestureDetector: GestureDetectorCompat by lazy {
        // Receives every touch from the RecyclerView item-touch listener, and only single taps are
        // acted on.
        GestureDetectorCompat(
            this,
            object : GestureDetector.SimpleOnGestureListener() {
                // Any tap in the chat list first closes the sticker panel and keyboard, then opens
                // the photo viewer if the tapped row is an image message.
                override fun onSingleTapUp(e: MotionEvent?): Boolean {
                    hideStickerPanel()
                    hideKeyBoard()
                    if (e != null) {
                        // Null when the tap lands on empty space below the last row, so nothing
                        // opens.
                        val selectedView =
                            content_recyclerView.findChildViewUnder(e.x, e.y)
                        if (selectedView != null) {
                            val viewHolder =
                                content_recyclerView.findContainingViewHolder(
                                    selectedView
                                )
                            viewHolder?.let {
                                // getOrNull covers adapterPosition being -1 (no position) or past
                                // the end after a list change.
                                chatAdapter.currentList.getOrNull(
                                    it.adapterPosition
                                )?.let {
                                    if (it.messageType == ShowMessage.Type.IMAGE_ME || it.messageType == ShowMessage.Type.IMAGE_OTHER) {
                                        // An image message with no URL is skipped instead of
                                        // opening the viewer.
                                        val imageUrl = it.imageUrl ?: return@let
                                        startActivity(
                                            PhotoDetailActivity.createIntent(
                                                this@LiveStreamDetailActivity,
                                                imageUrl
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // The interceptor ignores this result, so returning the default has no effect
                    // on touch handling.
                    return super.onSingleTapUp(e)
                }
            })
    }

    /**
     * Also read by the showMessages observer to tell whether the last row is on screen.
     */
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Its currentList supplies the oldest message id for paging and the tapped message for the
     * photo viewer.
     */
    private lateinit var chatAdapter: LiveStreamChatAdapter

    /**
     * One listener shared by several views that dispatches on view id; other ids fall into the
     * empty else branch.
     */
    private val clickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.back_imageView -> {
                    // 左上角關閉按鈕
                    finish()
                }
                // This click also triggers checkedChangeListener, so the panel opens while the
                // keyboard closes and the two never show together.
                R.id.sticker_toggleButton -> {
                    hideKeyBoard()
                }
                R.id.message_editText -> {
                    hideStickerPanel()
                }
                R.id.photo_imageView -> {
                    // 上傳圖片
                    StorageManager.instance.startGetStoragePhoto(this@LiveStreamDetailActivity)
                }
                // The box is cleared only by the sendTextSuccess observer, so text stays in place
                // when a send does not report success.
                R.id.reply_send_imageView -> {
                    // 發送文字訊息
                    val message = message_editText.text.toString()
                    // Blank or whitespace-only input never reaches the view model.
                    if (message.isNotBlank()) {
                        viewModel.sendText(message)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Looks the sticker fragment up by its class simple name, the same tag it is added with below.
     */
    private val checkedChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            val fragment =
                supportFragmentManager.findFragmentByTag(StickerListFragment::class.java.simpleName)
            if (isChecked) {
                sticker_list_frameLayout.visibility = View.VISIBLE
                // 第一次加入
                if (fragment == null) {
                    supportFragmentManager.beginTransaction().apply {
                        add(
                            R.id.sticker_list_frameLayout,
                            StickerListFragment::class.java.newInstance().apply {
                                arguments = null
                            },
                            StickerListFragment::class.java.simpleName
                        )
                        commit()
                    }
                }
            } else {
                sticker_list_frameLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Focus entering the message box closes the sticker panel, and focus leaving it hides the
     * keyboard.
     */
    private val focusChangeListener = object : View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            when (view.id) {
                R.id.message_editText -> {
                    if (hasFocus) {
                        hideStickerPanel()
                    } else {
                        hideKeyBoard()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on unfiltered to StorageManager, the object the photo pick was
        // started through.
        StorageManager.instance.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back first closes an open sticker panel, and only a press with the panel hidden leaves the
     * screen.
     */
    override fun onBackPressed() {
        // 優先隱藏 StickerListFragment
        if (sticker_list_frameLayout.visibility == View.VISIBLE)
            hideStickerPanel()
        else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        back_imageView.setOnClickListener(clickListener) // 左上角關閉按鈕
        sticker_toggleButton.setOnCheckedChangeListener(checkedChangeListener) // Sticker 貼圖清單切換
        sticker_toggleButton.setOnClickListener(clickListener) // Sticker 貼圖清單切換
        photo_imageView.setOnClickListener(clickListener) // 照片
        message_editText.onFocusChangeListener = focusChangeListener

        message_editText.setOnClickListener(clickListener)
        reply_send_imageView.setOnClickListener(clickListener)
        photo_imageView.setOnClickListener(clickListener)

        // 直播畫面控制
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().apply {
            // Skipped on recreation, when the fragment manager restores the existing player, so a
            // second player is not stacked on the first.
            add(
                R.id.live_stream_player_frameLayout, PrivobexPlayFragment.newInstance("4BY7RaV3")
            )
            commit()
        }

        // 圖片上傳
        StorageManager.instance.registerCallback(dealPickImage)

        // 聊天內容
        layoutManager = LinearLayoutManager(this)
        chatAdapter = LiveStreamChatAdapter(
            requestManager = Glide.with(this)
        )
        content_recyclerView.layoutManager = layoutManager
        content_recyclerView.adapter = chatAdapter
        content_recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Runs only once scrolling settles, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // canScrollVertically(-1) is false at the top of the list, and also when all
                    // messages fit on screen.
                    if (!recyclerView.canScrollVertically(-1)) {
                        // The first item is the oldest loaded message, and its id is the paging
                        // anchor; an empty list returns without fetching.
                        val messageId = chatAdapter.currentList.getOrNull(0)?.id ?: return
                        viewModel.fetchOldMessages(messageId)
                    }
                }
            }
        })
        content_recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                gestureDetector.onTouchEvent(e)
                // Returning false leaves scrolling and child clicks to the RecyclerView; the
                // detector only observes the events.
                return false
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })

        viewModel.run {
            // Each error stream is only logged; no message is shown to the user.
            fetchLatestError.observe(this@LiveStreamDetailActivity) {
                it.apply {
                    Logger.d("fetchLatestError $this")
                }
            }
            fetchOldError.observe(this@LiveStreamDetailActivity) {
                it.apply {
                    Logger.d("fetchOldError $this")
                }
            }
            initError.observe(this@LiveStreamDetailActivity) {
                it.apply {
                    Logger.d("initError $this")
                }
            }
            sendTextError.observe(this@LiveStreamDetailActivity) {
                it.apply {
                    Logger.d("sendTextError $this")
                }
            }
            sendStickerError.observe(this@LiveStreamDetailActivity) {
                it.apply {
                    Logger.d("SendStickerError $this")
                }
            }
            sendImageError.observe(this@LiveStreamDetailActivity) {
                it.apply {
                    Logger.d("sendImageError $this")
                }
            }
            onlineMemberCount.observe(this@LiveStreamDetailActivity) {
                it.apply {
                    // The count is inserted into the string resource as text via toString.
                    online_count_textView.text =
                        getString(R.string.community_live_steam_online_count, this.toString())
                }
            }
            sendTextSuccess.observe(this@LiveStreamDetailActivity) {
                // A null value is ignored, so only a reported success clears the box.
                if (it != null) {
                    message_editText.text.clear()
                }
            }
            showMessages.observe(this@LiveStreamDetailActivity) {
                it.apply {
                    // Measured before the new list is applied: with 20 items and the last visible
                    // position 19, 19 + 1 == 20 means the user is at the bottom.
                    val isScrollToBottom =
                        layoutManager.findLastVisibleItemPosition() + 1 == chatAdapter.itemCount
                    // second is the list to show; the callback runs after the adapter has applied
                    // it.
                    chatAdapter.submitList(second) {
                        // Scrolls down when the user was already at the bottom, or when first
                        // yields an entry; because of short-circuiting, an entry is polled only
                        // when the user was not at the bottom.
                        if (isScrollToBottom || first.poll() != null) {
                            // Guards an empty list, where itemCount - 1 would be -1.
                            if (chatAdapter.itemCount > 0) {
                                content_recyclerView.scrollToPosition(chatAdapter.itemCount - 1)
                            }
                        }
                    }
                }
            }
        }

        // Called last, after every observer is attached.
        viewModel.initChatroom()
    }

    override fun onPause() {
        super.onPause()
        // Stops fetching new messages while the screen is not in the foreground; onResume starts
        // it again.
        viewModel.stopFetchNewMessages()
    }

    @ExperimentalCoroutinesApi
    override fun onResume() {
        super.onResume()
        // Paired with stopFetchNewMessages in onPause, so fetching runs only between resume and
        // pause.
        viewModel.fetchNewMessages()
    }

    /**
     * 處理選取圖片的結果
     */
    inner class DealPickImage : IStorageOnResult {
        /**
         * A cancelled pick only logs; nothing is sent.
         */
        override fun onCancel() {
            Logger.d("Cancel")
        }

        /**
         * Errors are logged with the result code and the throwable, which may be null.
         */
        override fun onError(resultCode: Int, throwable: Throwable?) {
            Logger.d("resultCode: $resultCode, error: $throwable")
        }

        override fun onSuccess(uri: Uri) {
            // The picked image's URI is handed to the view model, which reports failures through
            // sendImageError.
            viewModel.sendImage(uri)
        }
    }

    /**
     * 取消選取貼圖切換鈕以隱藏貼圖清單
     */
    private fun hideStickerPanel() {
        // Unchecking fires checkedChangeListener, which sets the container to GONE; if the button
        // is already unchecked, nothing happens.
        if (sticker_toggleButton.isChecked) {
            sticker_toggleButton.isChecked = false
        }
    }

    companion object
}
