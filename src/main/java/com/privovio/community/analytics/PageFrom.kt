/*
 * Lists the pages an action can start from, with their string values.
 */
package com.privovio.community.analytics

/**
 * 按更多
 * 從哪頁點文章進來
 */
enum class PageFrom(val value:String){
    FORUM("forum_page"),
    POST_DETAIL_PAGE("post_detail_page")
}
