/*
 * Maps API article records onto this module's view article model. Each field is copied by name,
 * and the caller's ArticleTypeEnum is attached. The two functions differ only in commName: the
 * first copies it across, and the second leaves it out.
 */
package com.privovio.dalbetix.utils.extention

import com.privovio.dalbetix.model.ForumArticleInfo as ArticleInfo
import com.privovio.dalbetix.model.forumarticle.ArticleTypeEnum
import com.privovio.dalbetix.model.forumarticle.ForumArticleInfo as ViewForumArticleInfo

/**
 * 將api回傳的[ArticleInfo]轉成這個module內需要的[ViewForumArticleInfo]
 */
fun ArticleInfo.toViewForumArticleInfo(articleTypeEnum: ArticleTypeEnum): ViewForumArticleInfo {
    return ViewForumArticleInfo(
      articleId = articleId,
      authorImage = authorImage,
      authorName = authorName,
      content = content,
      createTime = createTime,
      likeCount = likeCount,
      replyCount = replyCount,
      isLiked = isLiked,
      commKey = commKey,
      commName = commName,
      articleTypeEnum = articleTypeEnum

    )

}

/**
 * 將api回傳的[ArticleInfo]轉成這個module內需要的[ViewForumArticleInfo]，不帶入commName
 */
fun ArticleInfo.toViewForumArticleInfoByNoStockTag(articleTypeEnum: ArticleTypeEnum): ViewForumArticleInfo {
    // commName is not passed here, so the view model's constructor default for that parameter
    // applies instead of the API value.
    return ViewForumArticleInfo(
      articleId = articleId,
      authorImage = authorImage,
      authorName = authorName,
      content = content,
      createTime = createTime,
      likeCount = likeCount,
      replyCount = replyCount,
      isLiked = isLiked,
      commKey = commKey,
      articleTypeEnum = articleTypeEnum

    )
}
