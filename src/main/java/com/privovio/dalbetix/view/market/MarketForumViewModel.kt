/*
 * ViewModel for a market discussion screen that loads stock articles page by page, the ask-trend
 * count and state, and whether the user may post, and publishes each result to LiveData. Every
 * repository call runs in viewModelScope. Failed calls fall back to 0, false or an unchanged value
 * rather than exposing an error. Paging depends on lastArticleId, so resetArticleId must run
 * before reloading from the first page. checkResult is set by checkWhiteList and raised to
 * ACCESS_TO_POST by checkHadBindCellPhone once a bound phone is confirmed.
 */
package com.privovio.dalbetix.view.market

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.dalbetix.liveevent.SingleLiveEvent
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.forumarticle.ArticleTypeEnum
import com.privovio.dalbetix.model.forumarticle.ForumArticleInfo
import com.privovio.dalbetix.model.marketdata.MarketPageApiConfig
import com.privovio.dalbetix.model.repository.forum.NewForumRepository
import com.privovio.dalbetix.utils.CheckResult
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.utils.WhiteListChecker
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MarketForumViewModel(
    private val repository: NewForumRepository,
    private val marketPageApiConfig: MarketPageApiConfig,
    private val whiteListChecker: WhiteListChecker
) : ViewModel() {
    private val _articles = MutableLiveData<List<ForumArticleInfo>>()
    val article: LiveData<List<ForumArticleInfo>> = _articles

    private val _updating = MutableLiveData<Boolean>()
    val isUpdating: LiveData<Boolean> = _updating

    private val _askStockTrendAmount = MutableLiveData<Int>()
    val askStockTrendAmount: LiveData<Int> = _askStockTrendAmount

    private val _askedStockTrend = MutableLiveData<Boolean>()
    val isAskedStockTrend: LiveData<Boolean> = _askedStockTrend

    private val _addAskedSuccess = MutableLiveData<Boolean>()
    val isAddAskedSuccess: LiveData<Boolean> = _addAskedSuccess

    private val _createArticleResponseCode = MutableLiveData<Boolean>()
    val createArticleResponseCode: LiveData<Boolean> = _createArticleResponseCode

    /**
     * 發文/留言前可以透過這個來判斷是否可以操作
     */
    private val _checkResult: MutableLiveData<CheckResult> = MutableLiveData()
    val checkResult: LiveData<CheckResult>
        get() = _checkResult

    private val _hasBindCellphone = SingleLiveEvent<Boolean>()
    val hasBindCellphone: LiveData<Boolean>
        get() = _hasBindCellphone

    /**
     * Paging cursor passed to getStockLatestArticle: 0 requests the first page, and after each
     * load it holds the id of the last article in the list.
     */
    private var lastArticleId: Long = 0

    /**
     * Kept so checkWhiteList can cancel a check that is still running, which stops an older result
     * from overwriting a newer one.
     */
    private var whiteListJob: Job? = null

    fun updateAskStockTrendGuysAmount() = viewModelScope.launch {
        val getAskedStockTrendAmount =
            repository.getAskStockTendencyAmount(marketPageApiConfig.commonKey).getOrNull()
        // A failed request and a missing amount both show as 0.
        val amount = getAskedStockTrendAmount?.amount ?: 0
        _askStockTrendAmount.value = amount
    }

    fun updateIsAskStockTrend() = viewModelScope.launch {
        val response =
            repository.getIsAskedStockTrend(marketPageApiConfig.commonKey).getOrNull()
        // 是問盤
        val isAsked = response?.isAsked ?: false
        _askedStockTrend.value = isAsked
    }

    /**
     * A failure publishes false but leaves isAskedStockTrend as it was; only a success changes it,
     * setting it to true.
     */
    fun addAskStockTrend() = viewModelScope.launch {
        val response = repository.addAskStockTrend(marketPageApiConfig.commonKey).getOrNull()
        val addAskedSuccess = response?.isSuccess ?: false
        _addAskedSuccess.value = addAskedSuccess
        if (addAskedSuccess) {
            _askedStockTrend.value = true
        }
    }

    /**
     * Clears the cursor and the list together, so the next update loads from the start instead of
     * appending to stale data.
     */
    fun resetArticleId() {
        lastArticleId = 0
        _articles.value = emptyList()
    }

    fun updateLatestDiscussionArticle() = viewModelScope.launch {
        _updating.value = true
        // On failure the spinner flag is cleared and the coroutine exits, leaving the list and
        // cursor untouched.
        val response =
            repository.getStockLatestArticle(marketPageApiConfig.commonKey, lastArticleId)
                .getOrElse {
                    _updating.value = false
                    return@launch
                }

        // New items are appended, not replaced; for example, 20 loaded articles plus a page of 10
        // publish a list of 30.
        val oldArticles = _articles.value?.toMutableList() ?: mutableListOf()
        val newArticles = response.articles?.map { item ->
            val key = item?.stockTags?.getOrNull(0)?.commKey ?: ""
            val name = item?.stockTags?.getOrNull(0)?.commName ?: ""
            ForumArticleInfo(
                item?.articleId ?: 0,
                item?.authorInfo?.image,
                item?.authorInfo?.channelName,
                item?.content,
                item?.createTime,
                item?.likeCount ?: 0,
                item?.replyCount ?: 0,
                item?.isLiked ?: false,
                key,
                name,
                ArticleTypeEnum.ARTICLE
            )
        } ?: emptyList()
        oldArticles.addAll(newArticles)
        _articles.value = oldArticles
        _updating.value = false
        // If the list is still empty, the cursor keeps its value, because the elvis operator
        // returns from the launch.
        lastArticleId = oldArticles.lastOrNull()?.articleId ?: return@launch
    }

    /**
     * 檢查目前使用者是否可以發文，並取消前一次的檢查
     */
    fun checkWhiteList() {
        whiteListJob?.cancel()
        whiteListJob = viewModelScope.launch {
            _checkResult.value =
                whiteListChecker.checkAllowPost(User.instance)
        }
    }

    fun checkHadBindCellPhone() {
        viewModelScope.launch {
            val channelId = SharedPreferencesManager.instance.channelId
            val result = repository.checkHadBindCellphone(channelId)
            // On failure nothing changes; a false result is saved to preferences but emits no
            // event and leaves checkResult unchanged.
            if (result.isSuccess) {
                val isBindCellphone = result.getOrThrow()
                SharedPreferencesManager.instance.hasBindCellphone = isBindCellphone
                if (isBindCellphone) {
                    // Only a true value is emitted, and SingleLiveEvent delivers it as a one-off
                    // event.
                    _hasBindCellphone.value = isBindCellphone
                    _checkResult.value = CheckResult.ACCESS_TO_POST
                }
            }
        }
    }

    fun createArticle(content: String) = viewModelScope.launch {
        val createArticleResult =
            repository.createArticle(content, marketPageApiConfig.commonKey).getOrNull()
        val isSuccess = createArticleResult?.isSuccess ?: false
        // A failed request or a null body is reported as false.
        _createArticleResponseCode.value = isSuccess
    }

    fun likeArticle(articleId: Long) {
        viewModelScope.launch {
            // The like result is ignored and no LiveData is updated.
            repository.likeArticle(articleId)
        }
    }

    fun currentCheckResult(): CheckResult {
        // Until a check has published a value, the user is treated as needing to bind a cellphone.
        return checkResult.value ?: CheckResult.NEED_TO_BIND_CELLPHONE
    }
}
