/*
 * Loads a stock's news through OceanWeb, keeps only articles that carry every required field,
 * marks those whose ids are in the persisted read set, and caches the result per stock id.
 * getArticleListByCache returns the cached list while its first article is at most 600 seconds
 * old; otherwise it fetches 200 again. addViewCount records a first-time read, posts a click-count
 * form, then sets isRead on the cached copy and returns the refreshed list. Reads and writes of
 * both the cache and readNewsIds happen inside a lock on articleCache.
 */
package com.privovio.dalbetix.view.stock.tabfragment.stocknews

import com.privovio.backend2.ocean.service.OceanWeb
import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.backend2.ocean.service.api.variable.FilterType
import com.privovio.dalbetix.utils.SharedPreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.KoinComponent
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

/**
 * Repository for news list
 *
 * @property clickClient
 * @property oceanService
 */
class NewsListRepository(
    private val clickClient: OkHttpClient,
    private val oceanService: OceanWeb
) : KoinComponent {
    /**
     * Loaded once when the repository is built. Later reads are added to this collection and to
     * preferences separately.
     */
    private val readNewsIds = SharedPreferencesManager.instance.getReadNewsIdByGuid()
    /**
     * Outer key is the stock id and the inner key is the article id. associateBy keeps the last
     * article when an id appears twice.
     */
    private val articleCache = HashMap<String, MutableMap<Long, NewsInfo>>()
    /**
     * The fetch filter drops any article that lacks one of the fields requested here.
     */
    private val articleNeedInfo: ArticleNeedInfo = ArticleNeedInfo().apply {
        add(ArticleNeedInfo.NeedInfo.Title)
        add(ArticleNeedInfo.NeedInfo.ArticleFrom)
        add(ArticleNeedInfo.NeedInfo.AuthorInfo)
        add(ArticleNeedInfo.NeedInfo.SourceUrl)
        add(ArticleNeedInfo.NeedInfo.ClickCount)
    }

    /**
     * To fetch articles
     * @param stockId
     * @param fetchCount
     * @return Result<List<NewsInfo>>
     */
    suspend fun fetchStockArticles(stockId: String, fetchCount: Int): Result<List<NewsInfo>?> {
        // mapCatching turns a thrown exception into a failure. A null articles list yields
        // success(null) and leaves the cache unchanged. Each successful fetch replaces the stock's
        // whole cache entry and recomputes isRead from readNewsIds.
        return oceanService.getStockLatestArticle(
            uniqueId = 0L,
            fetchCount = fetchCount,
            includeInactive = true,
            stockCodes = listOf(stockId),
            needInfo = articleNeedInfo,
            filterType = FilterType.NEWS
        ).mapCatching { response ->
            response.articles?.filter { article ->
                article?.articleId != null &&
                        article.title != null &&
                        article.createTime != null &&
                        article.sourceUrl != null &&
                        article.clickCount != null &&
                        article.authorInfo?.channelName != null
            }?.map { article ->
                NewsInfo(
                    id = article?.articleId!!,
                    title = article.title!!,
                    time = article.createTime!!,
                    url = article.sourceUrl!!,
                    viewCount = article.clickCount!!,
                    sourceName = article.authorInfo?.channelName!!,
                    isRead = synchronized(articleCache) { readNewsIds.contains(article.articleId) }
                )
            }?.also { newsList ->
                synchronized(articleCache) {
                    articleCache[stockId] = newsList.associateBy { it.id }.toMutableMap()
                }
            }
        }
    }

    /**
     * Add news click count
     * @param stockId
     * @param newsId
     * @return Result<List<NewsInfo>?>
     */
    suspend fun addViewCount(stockId: String, newsId: Long): Result<List<NewsInfo>?> {
        // The blocking OkHttp execute runs on the IO dispatcher. runCatching turns network errors
        // and the thrown non-success status into Result.failure.
        return withContext(Dispatchers.IO) {
            runCatching {
                // add returns false for an id already read. Repeat clicks then skip the request
                // and return success(null).
                if (synchronized(articleCache) { readNewsIds.add(newsId) }) {
                    // The id is persisted before the request. If the post fails, the id stays
                    // marked as read, so a retry returns null and does not post again.
                    SharedPreferencesManager.instance.setReadNewsIdByGuid(newsId)
                    //api
                    val formBody = FormBody.Builder()
                        .add("Action", "addrssarticleclickcount")
                        .add("ArticleId", newsId.toString())
                        .add("memberpk", "")
                        .add("appid", "YOUR_APP_ID")
                        .add(
                            "guid",
                            SharedPreferencesManager.instance.guid
                        )
                        .add(
                            "authtoken",
                            SharedPreferencesManager.instance.authToken
                        )
                        .build()

                    val request = Request.Builder()
                        .url("https://news-service.example/MobileService/ashx/StockNews/StockNews.ashx")
                        .post(formBody)
                        .tag("addViewCount")
                        .build()
                    val response = clickClient.newCall(request).execute()
                    // isSuccessful only reads the status code held by the response, so closing the
                    // body first does not affect the check.
                    response.close()

                    if (!response.isSuccessful) {
                        throw Exception("Api No Response")
                    }
                    //end api

                    synchronized(articleCache) { articleCache[stockId]?.let { articleMap ->
                        articleMap[newsId]?.let { newsInfo ->
                            articleMap[newsId] = newsInfo.copy(isRead = true)
                        }
                        // The result is null when the stock has no cache entry. Replacing an
                        // existing key keeps its position in the map built by toMutableMap, so the
                        // order is unchanged.
                        articleMap.values.toList()
                    } }
                } else {
                    null
                }
            }
        }
    }

    /**
     * To get articles by cache
     * @param stockId
     * @return Result<List<NewsInfo>>
     */
    suspend fun getArticleListByCache(stockId: String): Result<List<NewsInfo>?> {
        if (!synchronized(articleCache) { articleCache.containsKey(stockId) }) {
            // A stock with no entry is fetched in full.
            return fetchStockArticles(stockId = stockId, fetchCount = 200)
        }

        val currentArticles = synchronized(articleCache) { articleCache[stockId] }

        if (currentArticles == null) {
            return fetchStockArticles(stockId = stockId, fetchCount = 200)
        } else {
            val articles = synchronized(articleCache) { currentArticles.values.toList() }
            // An empty cache is treated as stale
            if (articles.isEmpty()) {
                return fetchStockArticles(stockId = stockId, fetchCount = 200)
            }
            val now = Calendar.getInstance(Locale.TAIWAN)
            // articles[0].time is used as epoch seconds. Example: now is 1,000,700 s and the first
            // article's time is 1,000,000, so the elapsed time is 700. That is over 600, so the
            // list is fetched again. The locale does not change timeInMillis.
            val elapsedTimeSec = (now.timeInMillis / 1000) - articles[0].time
            if (elapsedTimeSec <= 600) {
                // The cached list goes back unchanged, including any isRead flags set by
                // addViewCount.
                return Result.success(articles)
            } else {
                return fetchStockArticles(stockId = stockId, fetchCount = 200)
            }
        }
    }
}
