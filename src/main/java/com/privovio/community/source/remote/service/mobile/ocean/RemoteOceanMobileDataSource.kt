/*
 * Implements the ocean data source over the GaldaVikWeb service and hands each service Result to
 * the caller's block instead of returning it. Detail and like calls forward the id and pass the
 * result straight through. Posting and replying first turn only the first attached image Uri into
 * a compressed File through asImageFile, which runs compression on ioDispatcher. newPost then
 * builds the create-article request and runs both the request and block on that dispatcher, while
 * the other calls run block on the caller's context.
 */
package com.privovio.community.source.remote.service.mobile.ocean

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri

import app.photo.ImageCompressor

import com.privovio.backend2.galdavik.service.GaldaVikWeb
import com.privovio.backend2.galdavik.service.api.createarticle.requestbody.ArticleAppendClubParam
import com.privovio.backend2.galdavik.service.api.createarticle.requestbody.ArticleAppendParam
import com.privovio.backend2.galdavik.service.api.createarticle.requestbody.ArticleStockTag
import com.privovio.backend2.galdavik.service.api.createarticle.responsebody.CreateArticleResponse
import com.privovio.backend2.galdavik.service.api.getsinglearticle.GetSingleArticleResponse
import com.privovio.backend2.galdavik.service.api.likearticle.LikeArticleResponse
import com.privovio.backend2.galdavik.service.api.replyarticle.ReplyArticleResponse
import com.privovio.community.source.local.photo.PhotoPathDao
import com.privovio.community.utils.storage.ImageFileHelper
import com.privovio.community.variable.forum.post.message.Image
import com.privovio.community.variable.newpost.NewPostNormal

import java.io.File

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @param imageFileHelper 圖片 helper
 * @param ioDispatcher 用來執行 IO 相關工作的 CoroutineDispatcher
 */
internal class RemoteOceanMobileDataSource(
    internal val context: Context,
    internal val photoPathDao: PhotoPathDao,
    private val galdaVikWeb: GaldaVikWeb,
    internal val imageFileHelper: ImageFileHelper = ImageFileHelper(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : OceanDataSourceV0 {

    override suspend fun fetchDetail(
        id: Long,
        block: suspend (Result<GetSingleArticleResponse>) -> Unit,
    ) {
        // The service Result goes to block unchanged, so block must handle both success and
        // failure.
        block(galdaVikWeb.getSingleArticle(id))
    }

    override suspend fun likeArticle(
        id: Long,
        block: suspend (Result<LikeArticleResponse>) -> Unit,
    ) {
        block(galdaVikWeb.likeArticle(id))
    }

    override suspend fun newPost(
        data: NewPostNormal,
        block: suspend (Result<CreateArticleResponse>) -> Unit,
    ) {
        // The image work, the network call and block all run on ioDispatcher, so block runs there
        // and not on the caller's dispatcher.
        withContext(ioDispatcher) {
            // Only the first image is sent, and inputStream holds a File despite its name. A null
            // or empty images list, a null filePath or a compression with no value leaves it null,
            // and the article then goes out with images set to null.
            val inputStream: File? = data
                .images
                ?.firstOrNull()
                ?.filePath
                ?.asImageFile()
            val content = data.content
            val club = ArticleAppendClubParam(
                clubChannelId = data.clubChannelId,
                useClubToPost = data.isUseClubToPost,
            )
            // A null parentArticleId makes this a top-level article, and no poll, tracking data or
            // user-defined interaction is sent.
            val param = galdaVikWeb.createArticle(
                text = content,
                parentArticleId = null,
                article = ArticleAppendParam(
                    userDefinedInteraction = null,
                    stockTag = data.mentionTags?.map {
                        // A null mentionTags gives a null stockTag list. Otherwise each tag's
                        // bullBear value is mapped to a tag type through StockTag.getType.
                        ArticleStockTag(
                            stockTag = it.stockKey,
                            stockTagType = com.privovio.backend2.galdavik.service.api.createarticle.requestbody.StockTag.getType(it.bullBear.value),
                        )
                    },
                    images = inputStream?.let { listOf(it) },
                    poll = null,
                    trackingData = null,
                ),
                articleAppendClubParam = club,
            )
            // block receives the create result while still inside the ioDispatcher context.
            block(param)
        }
    }

    override suspend fun replyArticle(
        id: Long,
        text: String,
        images: List<Image>,
        block: suspend (Result<ReplyArticleResponse>) -> Unit,
    ) {
        // This follows the same single-image rule as newPost. Here only the compression switches
        // to ioDispatcher, so the reply request and block run on the caller's context.
        val imageData: File? =
            images.firstOrNull()
                ?.filePath
                ?.asImageFile()
        block(
            galdaVikWeb.replyArticle(
                id = id,
                message = text,
                userDefinedInteractionType = "",
                isInvestIdeaV2 = false,
                image = imageData,
            )
        )
    }

    /**
     * 圖片取得 File
     *
     * @return File?
     */
    private suspend fun Uri.asImageFile(): File? =
        withContext(ioDispatcher) {
            // Compression runs on ioDispatcher. getOrNull is applied after switching back, so a
            // compression that yields no value becomes a null File rather than an error.
            ImageCompressor(this@RemoteOceanMobileDataSource, this@asImageFile).compress()
        }.getOrNull()

    companion object {
        // One options object is shared by every instance, and its inDensity sets the source
        // density BitmapFactory assumes when decoding.
        internal val decodeOptions = BitmapFactory.Options().apply {
            inDensity = 640
        }
    }
}
