package com.privovio.community.source.remote.service.ocean

import com.privovio.backend2.ocean.service.api.checkHasJoinedClub.HasJoinedClubComplete
import com.privovio.backend2.ocean.service.api.getchannellatestarticle.GetChannelLatestArticleResponse
import com.privovio.backend2.ocean.service.api.getmanagerlist.GetManagerList
import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.backend2.ocean.service.api.variable.SuccessResult
import com.privovio.community.variable.forum.ImpeachReason

/**
 * ocean 資料來源
 */
interface OceanDataSource {
    /**
     * 是否在社團中
     *
     * @param channelId 社團ID
     */
    suspend fun isJoinedClub(channelId: Long): Result<HasJoinedClubComplete>

    /**
     * 取得文章頁面
     *
     * @param channelId 社團ID
     * @param baseArticleId 從哪一篇文章下一頁
     * @param fetchCount 每一次取出的數量
     * @param needInfo 需要對文章的資訊
     */
    suspend fun getForumPage(
        channelId: Long,
        baseArticleId: Long,
        fetchCount: Int,
        needInfo: ArticleNeedInfo
    ): Result<GetChannelLatestArticleResponse>

    /**
     * 刪除文章
     *
     * @param articleId 文章id
     */
    suspend fun deleteArticle(articleId: Long): Result<SuccessResult>

    /**
     * 檢舉文章
     *
     * @param articleId 文章id
     * @param reason 檢舉原因
     */
    suspend fun impeachArticle(
        articleId: Long,
        reason: ImpeachReason
    ): Result<SuccessResult>

    /**
     * 取得版主資訊
     *
     * @param channelId 社團id
     * @param needInfo 需要取得什麼樣的版主資訊
     */
    suspend fun getManagerList(
        needInfo: Int,
        channelId: Long
    ): Result<GetManagerList>

    /**
     * 更新書籤post
     *
     * @param articleId 文章id
     * @param isBookmark 是否加入書籤
     */
    suspend fun updateBookmarkPost(
        articleId: Long,
        isBookmark: Boolean
    ): Result<SuccessResult>
}
