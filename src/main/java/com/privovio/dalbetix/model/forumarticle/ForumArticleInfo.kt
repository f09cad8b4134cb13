package com.privovio.dalbetix.model.forumarticle

import java.io.Serializable

//集文與留言資料
data class ForumArticleInfo(
    val articleId: Long,         //文章編號
    val authorImage: String?,    //作者頭貼
    val authorName: String?,     //作者名字
    val content: String?,        //內文
    val createTime: Long?,       //文章建立時間
    var likeCount: Int = 0,      //按讚總數
    var replyCount: Int = 0,     //留言總數
    var isLiked: Boolean = false,//是否有按讚
    val commKey: String? = null, //社團guid
    val commName: String? = null, //社團名稱
    val articleTypeEnum: ArticleTypeEnum // 列表
) : Serializable
