/*
 * Holds the state for one stock's news list. getDisplayData remembers the stock id and loads
 * articles from the repository, publishing loading, no-news and list LiveData. setNewsClicked
 * reports a view for that stock and replaces the list with the one the repository returns.
 * setNewsClicked does nothing until getDisplayData has set the id.
 */
package com.privovio.dalbetix.view.stock.tabfragment.stocknews

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.dalbetix.utils.Logger
import kotlinx.coroutines.launch

class NewsListViewModel(private val newsListRepository: NewsListRepository) : ViewModel() {

    private val tag = "NewsListViewModel"

    /**
     * The id is kept so that later click reports go to the stock that was last loaded.
     */
    private var stockId: String? = null

    private val mutableLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = mutableLoading

    private val mutableNoNews = MutableLiveData(false)
    val isNoNews: LiveData<Boolean> = mutableNoNews

    private val mutableArticleList = MutableLiveData<List<NewsInfo>>()
    val articleList: LiveData<List<NewsInfo>> = mutableArticleList

    fun getDisplayData(commonKey: String){
        this.stockId = commonKey
        viewModelScope.launch {
            mutableLoading.value = true
            // A blank id skips the request and clears the loading flag.
            if (this@NewsListViewModel.stockId?.isBlank() ?: return@launch){
                mutableLoading.value = false
                return@launch
            }
            val result = newsListRepository.getArticleListByCache(this@NewsListViewModel.stockId?: return@launch)
            // A failure flags no news but leaves any earlier list in place.
            result.exceptionOrNull()?.let {
                Logger.log(tag, it.message.toString())
                mutableNoNews.value = true
            }

            if (result.isSuccess){
                val list = result.getOrNull()?: return@launch
                mutableNoNews.value = false
                mutableArticleList.value = list
            }
            mutableLoading.value = false
        }
    }

    fun setNewsClicked(newsInfo: NewsInfo){
        viewModelScope.launch {
            val result = newsListRepository.addViewCount(stockId?: return@launch, newsInfo.id)
            result.exceptionOrNull()?.let {
                Logger.log(tag, it.message?: "")
            }

            if (result.isSuccess){
                // The returned list replaces the current one, so observers rebind every row with
                // the repository's values.
                mutableArticleList.value = result.getOrNull()?: return@launch
            }
        }
    }
}
