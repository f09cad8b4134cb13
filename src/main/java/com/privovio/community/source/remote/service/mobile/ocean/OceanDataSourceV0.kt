package com.privovio.community.source.remote.service.mobile.ocean

import com.privovio.backend2.galdavik.service.api.createarticle.responsebody.CreateArticleResponse
import com.privovio.backend2.galdavik.service.api.getsinglearticle.GetSingleArticleResponse
import com.privovio.backend2.galdavik.service.api.likearticle.LikeArticleResponse
import com.privovio.backend2.galdavik.service.api.replyarticle.ReplyArticleResponse
import com.privovio.community.variable.forum.post.message.Image
import com.privovio.community.variable.newpost.NewPostNormal

/**
 * Each call hands its outcome to block as a Result argument instead of returning it, so block is
 * where success and failure are read. Block may run on a dispatcher other than the caller's; the
 * remote newPost invokes it on the IO dispatcher.
 */
interface OceanDataSourceV0 {

    /**
     * 取得貼文詳細
     *
     * @param id 貼文 id
     * @param block Result 結果
     */
    suspend fun fetchDetail(
        id: Long,
        block: suspend (Result<GetSingleArticleResponse>) -> Unit,
    )

    /**
     * 按讚貼文
     *
     * @param id 貼文 id
     * @param block Result 結果
     */
    suspend fun likeArticle(
        id: Long,
        block: suspend (Result<LikeArticleResponse>) -> Unit,
    )

    /**
     * 回覆貼文
     *
     * @param id 貼文 id
     * @param text 回覆文字
     * @param images 回覆圖片
     * @param block Result 結果
     */
    suspend fun replyArticle(
        id: Long,
        text: String,
        images: List<Image>,
        block: suspend (Result<ReplyArticleResponse>) -> Unit,
    )

    /**
     * 新貼文
     *
     * @param data 新貼文內容
     * @param block Result 結果
     */
    suspend fun newPost(
        data: NewPostNormal,
        block: suspend (Result<CreateArticleResponse>) -> Unit,
    )
}
