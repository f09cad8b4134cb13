/*
 * Keeps the new-post page state in one LiveData and swaps in a fresh copy on each edit, while
 * one-shot outcomes go out through separate MutableEvent streams. Text, image and stock-tag edits
 * launch on viewModelScope, read the current page, rebuild NewPostNormal with one field changed
 * and write it back; when the page value is null they do nothing. Tag-history saving and post
 * sending go through the repository, whose callbacks switch to Dispatchers.Main before handing
 * this view model to AddLabelStockAction or SendPostResultHandler. When the view model is cleared,
 * the camera's cached photos are cleared.
 */
package com.privovio.community.page.newpost

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.community.newpost.AddLabelStockAction
import app.community.newpost.SendPostResultHandler
import com.privovio.backend2.galdavik.service.api.createarticle.responsebody.CreateArticleResponse
import com.privovio.community.model.newpost.NewPostRepository
import com.privovio.community.source.CommunityError
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.utils.Event
import com.privovio.community.utils.MutableEvent
import com.privovio.community.utils.camara.CameraManager
import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.head.PostHeader
import com.privovio.community.variable.forum.post.head.StockTag
import com.privovio.community.variable.forum.post.message.Image
import com.privovio.community.variable.labelstock.LabelStockResult
import com.privovio.community.variable.newpost.NewPostNormal
import com.privovio.community.variable.newpost.NewPostPage
import com.privovio.community.variable.newpost.NewPostType
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 負責發文處理
 */
internal class NewPostViewModel constructor(
    val user: User,
    private val cameraManager: CameraManager,
    internal val sharedPreferences: CommunitySharedPreferences,
    private val repository: NewPostRepository,
) : ViewModel() {

    /**
     * 發文頁面狀態
     */
    private val newPostPageLazy: Lazy<MutableLiveData<NewPostPage>> = lazy {
        // The starting page has the user's author, no stock tags, empty content, NORMAL type, no
        // images, and the channel id as read from shared preferences when this lazy first runs.
        val page = NewPostPage(
            header = PostHeader(
                author = user.author,
                stockTags = null,
            ),
            newPost = NewPostNormal(
                clubChannelId = sharedPreferences.communityChannelId,
                content = "",
                type = NewPostType.NORMAL,
                mentionTags = null,
                images = null
            )
        )
        // The public newPostPage initializer reads this lazy, so the page is built during
        // construction, not deferred; the same holds for each lazy below.
        MutableLiveData<NewPostPage>().apply { value = page }
    }

    /**
     * 發文頁面狀態
     */
    val newPostPage: LiveData<NewPostPage> = newPostPageLazy.value

    /**
     * 錯誤訊息
     */
    private val errorLazy: Lazy<MutableEvent<CommunityError>> =
        lazy {
            // The public property below exposes this same instance as a read-only Event, so only
            // this class can emit errors.
            MutableEvent()
        }

    /**
     * 錯誤訊息
     */
    val error: Event<CommunityError> = errorLazy.value

    /**
     * 發文結果
     */
    private val sendResultLazy: Lazy<MutableEvent<Boolean>> =
        lazy {
            MutableEvent()
        }

    /**
     * 發文結果
     */
    val sendResult: Event<Boolean> = sendResultLazy.value

    /**
     * 發文失敗
     */
    private val sendErrorLazy: Lazy<MutableEvent<Throwable>> =
        lazy {
            MutableEvent()
        }

    /**
     * 發文失敗
     */
    val sendError: Event<Throwable> = sendErrorLazy.value

    /**
     * 關閉標體搜尋頁面
     */
    private val closeLabelStockLazy: Lazy<MutableEvent<Boolean>> =
        lazy {
            MutableEvent()
        }

    /**
     * 關閉標體搜尋頁面
     */
    val closeLabelStock: Event<Boolean> = closeLabelStockLazy.value

    /**
     * 觸發標體搜尋頁面結果更新
     */
    private val labelStockResultLazy: Lazy<MutableEvent<LabelStockResult>> =
        lazy {
            MutableEvent()
        }

    /**
     * 觸發標體搜尋頁面結果更新
     */
    val labelStockResult: Event<LabelStockResult> = labelStockResultLazy.value

    /**
     * 取消標記的股票
     *
     * @param stock 股票資訊
     */
    fun cancelLabelStock(stock: StockTag) {
        viewModelScope.launch {
            // Reads the page at the time the coroutine runs; if it is null, the tag is not
            // removed.
            newPostPageLazy.value.value
                ?.let { newPostPage ->
                    val newMentionTags = newPostPage.newPost.mentionTags
                        ?.filterNot {
                            // Every mention tag with the same stockKey is removed, so duplicates
                            // go together; when mentionTags is null the result is an empty list
                            // rather than null.
                            it.stockKey == stock.stockKey
                        }
                        ?: mutableListOf()
                    // The filtered list is written both to header.stockTags and to
                    // newPost.mentionTags, so the two hold the same list afterwards; for example,
                    // tags A, B, A with A cancelled leave only B in both.
                    newPostPageLazy.value.value = newPostPage.copy(
                        header = newPostPage.header
                            .copy(stockTags = newMentionTags),
                        newPost = NewPostNormal(
                            clubChannelId = newPostPage.newPost.clubChannelId,
                            content = newPostPage.newPost.content,
                            type = newPostPage.newPost.type,
                            mentionTags = newMentionTags,
                            images = newPostPage.newPost.images
                        )
                    )
                }
        }
    }

    /**
     * 取消已上傳的圖片
     *
     * @param image 圖片
     */
    fun cancelUploadImage(image: Image) {
        viewModelScope.launch {
            // If the page is null, nothing changes.
            newPostPageLazy.value.value
                ?.let { newPostPage ->
                    val newImages = newPostPage.newPost.images
                        ?.filterNot { it == image }
                        ?: mutableListOf()
                    newPostPageLazy.value.value = newPostPage.copy(
                        newPost = NewPostNormal(
                            clubChannelId = newPostPage.newPost.clubChannelId,
                            content = newPostPage.newPost.content,
                            type = newPostPage.newPost.type,
                            mentionTags = newPostPage.newPost.mentionTags,
                            images = newImages
                        )
                    )
                }
        }
    }

    /**
     * 關閉標體搜尋頁面
     */
    fun closeLabelStockSearch() {
        viewModelScope.launch {
            // Emits true on every call, even if the search page is already closed.
            closeLabelStockLazy.value.setValue(true)
        }
    }

    /**
     * 標記股票
     *
     * @param stock 股票資訊
     */
    fun labelStock(stock: StockTag) {
        // timeInMillis is epoch time, so the locale does not change the number; it is taken before
        // launch, so it records the call time.
        val today = Calendar.getInstance(Locale.TAIWAN).timeInMillis
        viewModelScope.launch {
            // The result arrives through a callback; the success path switches to the main
            // dispatcher before AddLabelStockAction gets this view model and the saved result.
            repository.saveTagHistory(stock, today) { result ->
                result.onFailure {
                    // Only CommunityError failures reach the error event; any other throwable is
                    // dropped silently.
                    when (it) {
                        is CommunityError -> {
                            errorLazy.value.setValue(it)
                        }
                    }
                }.onSuccess { result ->
                    // update ui
                    withContext(Dispatchers.Main) { AddLabelStockAction(this@NewPostViewModel, result) }
                }
            }
        }
    }

    /**
     * 清除相機暫存照片
     */
    override fun onCleared() {
        // Runs before super.onCleared so the camera cache is cleared while this view model is
        // still being torn down.
        cameraManager.clearCachePhoto()
        super.onCleared()
    }

    /**
     * 內文編輯時觸發
     *
     * @param content 內文
     */
    fun onTextChange(content: String) {
        viewModelScope.launch {
            // Only content is replaced; channel id, type, mention tags and images carry over from
            // the current page.
            newPostPageLazy.value.value
                ?.let { newPostPage ->
                    newPostPageLazy.value.value = newPostPage.copy(
                        newPost = NewPostNormal(
                            clubChannelId = newPostPage.newPost.clubChannelId,
                            content = content,
                            type = newPostPage.newPost.type,
                            mentionTags = newPostPage.newPost.mentionTags,
                            images = newPostPage.newPost.images
                        )
                    )
                }
        }
    }

    /**
     * 發布新文章
     */
    fun sendNewPost() {
        // The post is read when this is called, so edits made after this call do not change what
        // is sent; if the page is null, nothing is sent.
        newPostPage.value
            ?.newPost
            ?.let {
                viewModelScope.launch {
                    // dealNewPostResult is passed as a function reference so the repository can
                    // call it with the result when it finishes.
                    repository.newPost(
                        data = it,
                        block = ::dealNewPostResult
                    )
                }
            }
    }

    /**
     * 處理發文結果
     *
     * @param result 發文結果
     */
    private suspend fun dealNewPostResult(result: Result<CreateArticleResponse?>) {
        // Switches to the main dispatcher before SendPostResultHandler gets this view model and
        // the raw result.
        withContext(Dispatchers.Main) { SendPostResultHandler(this@NewPostViewModel, result) }
    }

    /**
     * 更新上傳的圖片
     *
     * @param result 上傳結果
     */
    fun uploadImage(result: Result<Uri>) {
        viewModelScope.launch {
            // As in labelStock, only CommunityError failures are forwarded; other throwables leave
            // no trace.
            result.onFailure {
                when (it) {
                    is CommunityError -> {
                        errorLazy.value.setValue(it)
                    }
                }
            }.onSuccess { uri ->
                newPostPageLazy.value.value
                    ?.let { newPostPage ->
                        val images =
                            (newPostPage.newPost.images?.toMutableList() ?: mutableListOf())
                                .apply {
                                    // The new image carries only the uri, with its other three
                                    // fields null, and is added at the end; for example, two
                                    // images become three with this one last.
                                    add(
                                        Image(
                                            null,
                                            null,
                                            uri,
                                            null
                                        )
                                    )
                                }
                        // The copied list is written back, so the list held by the previous page
                        // is not changed.
                        newPostPageLazy.value.value = newPostPage.copy(
                            newPost = NewPostNormal(
                                clubChannelId = newPostPage.newPost.clubChannelId,
                                content = newPostPage.newPost.content,
                                type = newPostPage.newPost.type,
                                mentionTags =
                                newPostPage.newPost.mentionTags,
                                images = images
                            )
                        )
                    }
            }
        }
    }
}
