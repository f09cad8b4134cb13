package com.privovio.dalbetix.model.article

/**
 * Description : 留言相關操作
 *
 */
interface ArticleUseCase {
    /**
     * 取得以下留言Ids, 是否有法人回覆的文章
     *
     * @param articleIds 要查詢的留言Ids
     */
    suspend fun getRepliedArticleId(articleIds : List<Long>) : Result<Long>
}
