/*
 * Finds which of the given article ids has a reply by calling the web service on the compute
 * dispatcher and keeping the first id it returns. A failed call passes its exception through
 * unchanged. A successful call whose list is null or empty becomes an EmptyBodyException failure.
 */
package com.privovio.dalbetix.model.article

import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.base.model.exception.EmptyBodyException
import com.privovio.backend2.galdavik.service.GaldaVikWeb
import kotlinx.coroutines.withContext

/**
 * 留言相關操作
 */
internal class ArticleUseCaseImpl(
    private val galdaVikWeb: GaldaVikWeb,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : ArticleUseCase {

    /**
     * 取得以下留言Ids, 是否有法人回覆的文章
     *
     * @param articleIds 要查詢的留言Ids
     */
    override suspend fun getRepliedArticleId(articleIds: List<Long>): Result<Long> {
        return withContext(dispatcher.compute()) {
            val result = galdaVikWeb.getRepliedArticleIds(articleIds)

            if (result.isSuccess) {
                runCatching {
                    val repliedArticleIds = result.getOrThrow()
                    // Only the first replied id is kept. For example, ids [12, 40] give
                    // success(12).
                    repliedArticleIds.repliedArticle
                        ?.firstOrNull()
                        ?: throw EmptyBodyException()
                }
            } else {
                Result.failure(result.exceptionOrNull()!!)
            }
        }
    }
}
