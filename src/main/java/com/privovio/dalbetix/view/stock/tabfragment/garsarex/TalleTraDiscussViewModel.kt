/*
 * Backs a stock discussion tab by fetching data through the forum repository in viewModelScope and
 * publishing the results as LiveData: the article feed, hot stock keys, the ask-trend count and
 * flag, post permission and the create result. updatePopularStocks must fill the stock list before
 * either stock-list article loader will send a request. updateNeedToShowData stores the commonKey
 * that createArticle later posts under. Every failed repository call sends its Throwable to the
 * shared throwable stream.
 */
package com.privovio.dalbetix.view.stock.tabfragment.garsarex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.privovio.backend2.ocean.service.api.variable.Article
import com.privovio.dalbetix.liveevent.SingleLiveEvent
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.forumarticle.ArticleTypeEnum
import com.privovio.dalbetix.model.forumarticle.ForumArticleInfo
import com.privovio.dalbetix.model.repository.forum.NewForumRepository
import com.privovio.dalbetix.utils.CheckResult
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.utils.WhiteListChecker

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TalleTraDiscussViewModel(
	private val oceanServiceRepository: NewForumRepository,
	private val whiteListChecker: WhiteListChecker
) : ViewModel() {
	/**
	 * The feed accumulates across loads, because appendArticles adds to the current list; only
	 * cancelUpdateLatestDiscussionArticleJob resets it to empty.
	 */
	private val _articles = MutableLiveData<List<ForumArticleInfo>>()
	val article: LiveData<List<ForumArticleInfo>>
		get() {
			return _articles
		}
	private var _stockList = MutableLiveData<List<String>>()
	val stockList: LiveData<List<String>>
		get() = _stockList
	private var _askStockTrendAmount = MutableLiveData<Int>()
	val askStockTrendAmount: LiveData<Int>
		get() = _askStockTrendAmount
	private var _askedStockTrend = MutableLiveData<Boolean>()
	val isAskedStockTrend: LiveData<Boolean>
		get() = _askedStockTrend
	private var _createArticleResponseCode = MutableLiveData<Boolean?>()
	val createArticleResponseCode: LiveData<Boolean?>
		get() = _createArticleResponseCode
	private val _throwable = MutableLiveData<Throwable>()
	val throwable: LiveData<Throwable>
		get() = _throwable
	private val _checkResult = MutableLiveData<CheckResult>()
	val checkResult: LiveData<CheckResult>
		get() = _checkResult
	/**
	 * Set only by updateNeedToShowData; while it is null, createArticle ends without sending a
	 * request.
	 */
	private var commonKey: String? = null
	private var updateNeedToShowJob: Job? = null
	private var checkWhiteListJob: Job? = null
	private var addAskStockTrendJob: Job? = null
	private var createArticleJob: Job? = null
	private var latestDiscussionArticleJob: Job? = null
	private val _hasBindCellphone = SingleLiveEvent<Boolean>()
	val hasBindCellphone: LiveData<Boolean>
		get() = _hasBindCellphone

	/**
	 * Falls back to NEED_TO_BIND_CELLPHONE until checkWhiteList, checkHadBindCellPhone or
	 * createArticle has published a result.
	 */
	fun getCurrentCheckResult(): CheckResult {
		return _checkResult.value ?: CheckResult.NEED_TO_BIND_CELLPHONE
	}

	fun updateNeedToShowData(commonKey: String) {
		this.commonKey = commonKey
		updateNeedToShowJob?.cancel()
		// The two helpers launch in viewModelScope rather than as children of this coroutine, so
		// cancelling it stops the waiting but not a request already started. The join calls make
		// the asked-state request start only after the amount request ends.
		updateNeedToShowJob = viewModelScope.launch {
			updateAskStockTrendGuysAmount(commonKey).join()
			updateIsAdkStockTrend(commonKey).join()
		}
	}

	private fun updateAskStockTrendGuysAmount(commonKey: String): Job = viewModelScope.launch {
		oceanServiceRepository.getAskStockTendencyAmount(commonKey)
			.onSuccess {
				// A null amount is shown as 0.
				_askStockTrendAmount.value = it.amount ?: 0
			}.onFailure {
				_throwable.value = it
			}
	}

	private fun updateIsAdkStockTrend(commonKey: String): Job = viewModelScope.launch {
		oceanServiceRepository.getIsAskedStockTrend(commonKey)
			.onSuccess {
				_askedStockTrend.value = it.isAsked ?: false
			}.onFailure {
				_throwable.value = it
			}
	}

	fun cancelUpdateLatestDiscussionArticleJob() {
		// Only the job from the two-argument updateLatestDiscussionArticle is tracked and
		// cancelled here. The other loaders are not. Emptying the list means the next append
		// starts a fresh feed.
		if (latestDiscussionArticleJob?.isActive == true) latestDiscussionArticleJob?.cancel()
		_articles.value = emptyList()
	}

	/**
	 * A null article maps to id 0, zero counts, false and empty strings. Only the first stock tag
	 * is used, and it gives "" when there are no tags.
	 */
	private fun toForumArticleInfo(article: Article?): ForumArticleInfo {
		return ForumArticleInfo(
			article?.articleId ?: 0L,
			article?.authorInfo?.image,
			article?.authorInfo?.channelName,
			article?.content,
			article?.createTime,
			article?.likeCount ?: 0,
			article?.replyCount ?: 0,
			article?.isLiked ?: false,
			article?.stockTags?.getOrNull(0)?.commKey ?: "",
			article?.stockTags?.getOrNull(0)?.commName ?: "",
			ArticleTypeEnum.ARTICLE,
		)
	}

	/**
	 * With 2 articles shown and 3 fetched, the feed becomes 5. If the feed has never been set, it
	 * becomes the fetched list, or an empty one. If the fetched list is null, the current items
	 * are republished unchanged.
	 */
	private fun appendArticles(articles: List<Article>?) {
		_articles.value = _articles.value?.toMutableList()
			?.apply {
				articles?.map {
					toForumArticleInfo(it)
				}?.also { addAll(it) }
			} ?: (articles?.map {
			toForumArticleInfo(it)
		} ?: emptyList<ForumArticleInfo>()).toMutableList()
	}

	fun updatePopularDiscussionArticle(skipCount: Int) {
		// Does nothing until updatePopularStocks has set the stock list.
		val value = _stockList.value ?: return
		viewModelScope.launch {
			val response =
				oceanServiceRepository.getPopularArticleByStockId(value, skipCount)
			response.onSuccess {
				appendArticles(it.articles)
			}.onFailure {
				_throwable.value = it
			}
		}
	}

	fun updatePopularStocks() {
		viewModelScope.launch {
			val response = oceanServiceRepository.getHotStockList()
			response.onSuccess { info ->
				info.stocks?.let { stocks ->
					val list = mutableListOf<String>()
					stocks.forEach {
						it?.key?.let {
							list.add(it)
						}
					}
					_stockList.value = list
				}
			}.onFailure {
				_throwable.value = it
			}
		}
	}

	fun addAskStockTrend(commonKey: String) {
		addAskStockTrendJob?.cancel()
		addAskStockTrendJob = viewModelScope.launch {
			val response = oceanServiceRepository.addAskStockTrend(commonKey)
			response.onSuccess {
				// Updates the count locally instead of fetching it again, for example 4 becomes 5.
				// An unset count becomes 1.
				if (it.isSuccess == true) {
					_askStockTrendAmount.value = (_askStockTrendAmount.value ?: 0) + 1
					_askedStockTrend.value = true
				}
			}.onFailure {
				_throwable.value = it
			}
		}
	}

	fun updateLatestDiscussionArticle(articleId: Long) {
		val value = _stockList.value ?: return
		viewModelScope.launch {
			val response =
				oceanServiceRepository.getStockLatestArticle(value, articleId)
			response.onSuccess {
				appendArticles(it.articles)
			}.onFailure {
				_throwable.value = it
			}
		}
	}

	fun updateLatestDiscussionArticle(stockId: String, articleId: Long) {
		// Earlier jobs are not cancelled, so repeated calls can append several pages at once. Only
		// the latest job stays reachable for cancellation.
		latestDiscussionArticleJob = viewModelScope.launch {
			val response =
				oceanServiceRepository.getStockLatestArticle(stockId, articleId)
			response.onSuccess {
				appendArticles(it.articles)
			}.onFailure {
				_throwable.value = it
			}
		}
	}

	fun likeArticle(articleId: Long) {
		viewModelScope.launch {
			// The result is ignored, so no LiveData changes and a failure is not reported.
			oceanServiceRepository.likeArticle(articleId)
		}
	}

	fun checkWhiteList() {
		checkWhiteListJob?.cancel()
		checkWhiteListJob = viewModelScope.launch {
			_checkResult.value = whiteListChecker.checkAllowPost(User.getInstance())
		}
	}

	fun checkHadBindCellPhone() {
		viewModelScope.launch {
			val channelId = SharedPreferencesManager.getInstance().channelId
			val result = oceanServiceRepository.checkHadBindCellphone(channelId)
			// The flag is always saved to preferences, but only true emits the event and grants
			// ACCESS_TO_POST. A false result or a failure leaves both unchanged.
			result.onSuccess { hadBindCellphone ->
				SharedPreferencesManager.getInstance().hasBindCellphone = hadBindCellphone
				if (hadBindCellphone) {
					_hasBindCellphone.value = hadBindCellphone
					_checkResult.value = CheckResult.ACCESS_TO_POST
				}
			}
		}
	}

	fun createArticle(content: String) {
		createArticleJob?.cancel()
		createArticleJob = viewModelScope.launch {
			// Checks again on every post instead of using the cached result, and publishes the
			// result before the gate so observers see why a post was refused.
			val currentCheckResult = whiteListChecker.checkAllowPost(User.getInstance())

			_checkResult.value = currentCheckResult

			if (currentCheckResult != CheckResult.ACCESS_TO_POST) {
				return@launch
			}

			// A null commonKey ends the call with nothing published.
			val response = commonKey?.let { oceanServiceRepository.createArticle(content, it) } ?: return@launch
			response.onSuccess {
				_createArticleResponseCode.value = it.isSuccess
			}.onFailure {
				_throwable.value = it
			}
		}
	}
}
