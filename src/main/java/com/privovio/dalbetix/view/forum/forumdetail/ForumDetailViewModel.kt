/*
 * Backs a forum thread detail screen. It loads the replies to one article, posts new replies,
 * forwards likes and decides whether the user may post, exposing each outcome through LiveData.
 * Loading and replying share _isLoading: when either coroutine finishes, it sets the flag to the
 * other's in-progress flag, so the spinner stays on while the other is still running. A successful
 * reply calls getReplyArticleList, so the list is rebuilt with the new reply. Posting permission
 * is written to checkResult, either by the white-list check or by a positive phone-binding check.
 */
package com.privovio.dalbetix.view.forum.forumdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.dalbetix.liveevent.SingleLiveEvent
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.forumarticle.ForumArticleInfo
import com.privovio.dalbetix.model.repository.forum.NewForumRepository
import com.privovio.dalbetix.utils.CheckResult
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.utils.WhiteListChecker
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ForumDetailViewModel(private val firstViewArticleInfo: ForumArticleInfo,
                           private val repository: NewForumRepository,
                           private val whiteListChecker: WhiteListChecker
) : ViewModel() {

    private var checkWhiteListJob: Job? = null
    private var replyArticleListJob: Job? = null
    /**
     * isReplying and isReloadingList record which of the two operations sharing _isLoading is
     * running.
     */
    private var isReplying = false
    private var isReloadingList = false

    private val _isLoading = MutableLiveData(false)
    val isLoading : LiveData<Boolean>
        get() = _isLoading

    private val _isReplySuccess = MutableLiveData<Boolean>()
    val isReplySuccess : LiveData<Boolean>
        get() = _isReplySuccess

    private val _isSendMessageEnable = MutableLiveData(false)
    val isSendMessageEnable : LiveData<Boolean>
        get() = _isSendMessageEnable

    private val _responseError = MutableLiveData<Throwable>()
    val responseError : LiveData<Throwable>
        get() = _responseError

    private val _viewArticleInfoList = MutableLiveData<List<ForumArticleInfo>>()
    val viewArticleInfoList : LiveData<List<ForumArticleInfo>>
        get() = _viewArticleInfoList

    private val _checkResult = MutableLiveData<CheckResult>()
    val checkResult : LiveData<CheckResult>
        get() = _checkResult

    private val _hasBindCellphone = SingleLiveEvent<Boolean>()
    val hasBindCellphone : LiveData<Boolean>
        get() = _hasBindCellphone

    fun checkHadBindCellPhone() {
        viewModelScope.launch {
            val channelId = SharedPreferencesManager.getInstance().channelId
            repository.checkHadBindCellphone(channelId)
                .onSuccess {
                    SharedPreferencesManager.getInstance().hasBindCellphone = it
                    // Only a true result is published; a false result is just stored in
                    // preferences and leaves checkResult and hasBindCellphone unchanged.
                    if (it) {
                        _hasBindCellphone.value = it
                        _checkResult.value = CheckResult.ACCESS_TO_POST
                    }
                }
        }
    }


    /**
     * 權限檢查
     */
    fun checkWhiteList() {
        checkWhiteListJob?.cancel()
        checkWhiteListJob = viewModelScope.launch {
            if (_isLoading.value == true) return@launch
            val checkResult = whiteListChecker.checkAllowPost(User.getInstance())
            _checkResult.value = checkResult
        }
    }

    fun getReplyArticleList() {
        // Cancelling the previous job stops an older reload from overwriting the list with stale
        // data.
        replyArticleListJob?.cancel()
        replyArticleListJob = viewModelScope.launch {
            isReloadingList = true
            _isLoading.value = true
            repository.getReplyArticleList(firstViewArticleInfo.articleId)
                .onSuccess {
                    // The first article is always item 0, followed by the replies in server order.
                    // Missing reply fields fall back to 0, null or false, and the community key,
                    // name and type are copied from the first article.
                    val list = arrayListOf<ForumArticleInfo>()
                    list.add(firstViewArticleInfo)
                    it!!.articles?.forEach { e ->
                        list.add(
                            ForumArticleInfo(
                                e?.articleId ?: 0L, e?.authorImage, e?.authorName, e?.content, e?.createTime, e?.likeCount ?: 0, e?.replyCount ?: 0, e?.isLiked ?: false, firstViewArticleInfo.commKey, firstViewArticleInfo.commName, firstViewArticleInfo.articleTypeEnum
                            )
                        )
                    }
                    _viewArticleInfoList.value = list
                }
                .onFailure {
                    _responseError.value = it
                }
            isReloadingList = false
            // Loading turns off only if no reply is in flight.
            _isLoading.value = isReplying
        }
    }

    fun likeArticle(articleId: Long) {
        viewModelScope.launch {
            repository.likeArticle(articleId)
        }
    }

    fun replyArticle(content: String) {
        viewModelScope.launch {
            // New replies are ignored while anything is loading, so a repeated send does not post
            // twice. Without a community key, the method returns before posting anything.
            if (_isLoading.value == true) return@launch
            val commKey = firstViewArticleInfo.commKey ?: return@launch
            val commentId = firstViewArticleInfo.articleId
            isReplying = true
            _isLoading.value = true
            repository.replyArticle(
                stockId = commKey,
                articleId = commentId,
                content = content,
                isUseClubToReply = false,
                image = null)
                .onSuccess {
                    _isReplySuccess.value = it!!
                    // Reloading right away makes the new reply appear in viewArticleInfoList.
                    getReplyArticleList()
                }
                .onFailure {
                    _responseError.value = it
                }
            isReplying = false
            // Loading stays on if the reload started on success is still running.
            _isLoading.value = isReloadingList
        }
    }

    fun setSendMessageEnable(enable : Boolean) {
        _isSendMessageEnable.value = enable
    }

    fun getCheckResultValue() : CheckResult {
        // If no check has produced a value yet, the result is NEED_TO_BIND_CELLPHONE, so callers
        // treat an unknown state as needing a bound phone.
        return _checkResult.value ?: CheckResult.NEED_TO_BIND_CELLPHONE
    }
}
