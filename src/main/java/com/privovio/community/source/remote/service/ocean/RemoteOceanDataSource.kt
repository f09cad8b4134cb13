/*
 * Implements the ocean data source by forwarding each call to OceanWeb and returning its Result
 * unchanged. Where the signatures differ, arguments are adapted: a fixed club relation, a
 * one-channel list, the impeach reason's message text, and the bookmark flag passed as the collect
 * state.
 */
package com.privovio.community.source.remote.service.ocean

import com.privovio.backend2.ocean.service.OceanWeb
import com.privovio.backend2.ocean.service.api.checkHasJoinedClub.HasJoinedClubComplete
import com.privovio.backend2.ocean.service.api.getchannellatestarticle.GetChannelLatestArticleResponse
import com.privovio.backend2.ocean.service.api.getmanagerlist.GetManagerList
import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.backend2.ocean.service.api.variable.Relation
import com.privovio.backend2.ocean.service.api.variable.SuccessResult
import com.privovio.community.variable.forum.ImpeachReason

/**
 * 遠端 ocean 資料來源
 *
 * @property oceanWeb [OceanWeb]
 */
@Suppress("KDocMissingDocumentation")
class RemoteOceanDataSource(
    private val oceanWeb: OceanWeb
) : OceanDataSource {

    override suspend fun isJoinedClub(channelId: Long): Result<HasJoinedClubComplete> {
        // Membership is always checked with Relation.AllClub, and callers cannot ask for another
        // relation.
        return oceanWeb.isJoinedClub(
            channelId = channelId,
            relation = Relation.AllClub
        )
    }

    override suspend fun getForumPage(
        channelId: Long,
        baseArticleId: Long,
        fetchCount: Int,
        needInfo: ArticleNeedInfo
    ): Result<GetChannelLatestArticleResponse> {
        // baseArticleId is used as the paging index and fetchCount as the limit. The single
        // channel is wrapped in a one-element list, and disableWriter is fixed to false.
        return oceanWeb.getChannelLatestArticle(
            index = baseArticleId,
            limit = fetchCount,
            disableWriter = false,
            appointedChannels = listOf(channelId),
            needInfo = needInfo
        )
    }

    override suspend fun deleteArticle(articleId: Long): Result<SuccessResult> {
        return oceanWeb.deleteArticle(articleId)
    }

    override suspend fun impeachArticle(
        articleId: Long,
        reason: ImpeachReason
    ): Result<SuccessResult> {
        // Only the reason's message string is sent, not the ImpeachReason object.
        return oceanWeb.impeachArticle(articleId, reason.message)
    }

    override suspend fun getManagerList(
        needInfo: Int,
        channelId: Long
    ): Result<GetManagerList> {
        // Arguments are passed by name, so the needInfo and channelId values cannot be swapped by
        // position.
        return oceanWeb.getManagerList(
            needInfo = needInfo,
            channelId = channelId
        )
    }

    override suspend fun updateBookmarkPost(
        articleId: Long,
        isBookmark: Boolean
    ): Result<SuccessResult> {
        // The bookmark flag is passed directly as the service's collect state.
        return oceanWeb.changeCollectArticleState(
            articleId = articleId,
            isCollect = isBookmark
        )
    }
}
