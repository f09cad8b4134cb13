/*
 * Holds the server base address and the Koin qualifiers that tell apart community data sources and
 * services of the same type. Defining and resolving code must use these exact names.
 */
package com.privovio.community.di

import org.koin.core.qualifier.named

/**
 * This constant is public, unlike the internal qualifiers, so code outside this module can see it.
 */
const val SERVER_URL = "https://www.cmoney.tw/"

internal val COMMUNITY_MEDIA_PLAY_REMOTE_SOURCE =
    named("community_media_play_remote_source")

internal val COMMUNITY_FORUM_POST_LOCAL_DATASOURCE = named("community_forum_post_local_dataSource")

/**
 * 標籤股 local data source
 */
internal val COMMUNITY_LABEL_STOCK_LOCAL_DATASOURCE =
    named("community_label_stock_local_datasource")

/**
 * 標籤股 remote data source
 */
internal val COMMUNITY_LABEL_STOCK_REMOTE_DATASOURCE =
    named("community_label_stock_remote_datasource")

/**
 * 投搞 - 文章
 */
internal val COMMUNITY_WRITING_LOCAL_DATASOURCE =
    named("community_writing_local_datasource")

/**
 * 投搞 - 文章
 */
internal val COMMUNITY_WRITING_REMOTE_DATASOURCE =
    named("community_writing_remote_datasource")

/**
 * 投搞 - 影片
 */
internal val COMMUNITY_VIDEO_LOCAL_DATASOURCE =
    named("community_video_local_datasource")

/**
 * 投搞 - 影片
 */
internal val COMMUNITY_VIDEO_REMOTE_DATASOURCE =
    named("community_video_remote_datasource")

/**
 * As with the other qualifiers, a definition is found only by this exact string.
 */
internal val COMMUNITY_LIVE_STREAM_REMOTE_SERVICE = named("community_live_stream_remote_service")
