/*
 * Declares the suspend operations for publishing a post and saving a stock-tag history entry, each
 * reporting its outcome through a Result callback.
 */
package com.privovio.community.model.newpost

import com.privovio.backend2.galdavik.service.api.createarticle.responsebody.CreateArticleResponse
import com.privovio.community.variable.forum.post.head.StockTag
import com.privovio.community.variable.newpost.NewPostNormal

internal interface NewPostRepository {

    suspend fun newPost(data: NewPostNormal, block: suspend (Result<CreateArticleResponse>) -> Unit)

    suspend fun saveTagHistory(stockTag: StockTag, timeMillis: Long, block: suspend (Result<StockTag>) -> Unit)
}
