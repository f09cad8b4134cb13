/*
 * Implements NewPostRepository in two ways: it publishes a post through the remote data source,
 * and it saves a picked stock tag as a row in the local tag-history table. Both run on the
 * injected dispatcher, which is IO by default. Results come back through the caller's suspend
 * callback, not a return value, so that callback runs inside withContext on this dispatcher.
 */
package com.privovio.community.model.newpost

import com.privovio.backend2.galdavik.service.api.createarticle.responsebody.CreateArticleResponse
import com.privovio.community.source.CommunityError
import com.privovio.community.source.local.labelstock.StockTagHistory
import com.privovio.community.source.local.labelstock.TagHistoryDao
import com.privovio.community.source.remote.service.mobile.ocean.OceanDataSourceV0
import com.privovio.community.variable.forum.post.head.StockTag
import com.privovio.community.variable.newpost.NewPostNormal
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NewPostProRepository(
    private val newPostDataSource: OceanDataSourceV0,
    private val tagHistoryDao: TagHistoryDao,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : NewPostRepository{

    /**
     * Hands the post and callback straight to the data source, so whatever Result the source
     * delivers reaches the caller.
     */
    override suspend fun newPost(
        data: NewPostNormal,
        block: suspend (Result<CreateArticleResponse>) -> Unit
    ) {
        withContext(ioDispatcher){
            newPostDataSource.newPost(data, block)
        }
    }

    override suspend fun saveTagHistory(
        stockTag: StockTag,
        timeMillis: Long,
        block: suspend (Result<StockTag>) -> Unit
    ) {
        withContext(ioDispatcher){
            // The row holds the tag's key, name, raw bullBear value and the caller-supplied time;
            // no clock is read here.
            val id = tagHistoryDao.insert(
                StockTagHistory(
                    stockTag.stockKey,
                    stockTag.stockName,
                    stockTag.bullBear.value,
                    timeMillis
                )
            )
            // A non-negative id from insert counts as saved and returns the same StockTag, while a
            // negative id becomes a DB_FAILED CommunityError tagged with SAVE_LABEL_STOCK.
            if (id >= 0) {
                block(Result.success(stockTag))
            } else {
                block(
                    Result.failure(
                        CommunityError(
                            code = CommunityError.Code.DB_FAILED,
                            api = CommunityError.API.SAVE_LABEL_STOCK,
                            error = RuntimeException("Save label stock failed")
                        )
                    )
                )
            }
        }
    }
}
