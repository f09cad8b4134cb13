/*
 * Registers the community feature's repositories with Koin, binding each repository interface to
 * an instance built by a function from app.di.community that receives the resolving scope and the
 * caller's parameters. Most bindings are keyed by one of the string qualifiers declared here, so
 * callers must request them with the same qualifier; the chat binding is keyed by type alone.
 */
package com.privovio.community.di

import app.di.community.ChatProRepositoryDefinition
import app.di.community.ForumProRepositoryFactory
import app.di.community.LabelStockProRepositoryFactory
import app.di.community.LiveStreamProRepositoryDefinition
import app.di.community.NewPostProRepositoryFactory
import app.di.community.PostDetailProRepositoryFactory
import app.di.community.VideoProRepositoryDefinition
import app.di.community.WritingProRepositoryDefinition
import com.privovio.community.model.forum.ForumRepository
import com.privovio.community.model.labelstock.LabelStockRepository
import com.privovio.community.model.livestream.LiveStreamRepository
import com.privovio.community.model.livestream.detail.chat.ChatRepository
import com.privovio.community.model.newpost.NewPostRepository
import com.privovio.community.model.postdetail.PostDetailRepository
import com.privovio.community.model.video.VideoRepository
import com.privovio.community.model.writing.WritingRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * A lookup must pass this object, or an equal named value, to reach the qualified binding; a
 * lookup by type without it will not match.
 */
val COMMUNITY_POST_DETAIL_REPOSITORY: StringQualifier = named("community_post_detail_repository")
val COMMUNITY_FORUM_REPOSITORY: StringQualifier = named("community_forum_repository")
val COMMUNITY_VIDEO_REPOSITORY: StringQualifier = named("community_video_repository")
val COMMUNITY_WRITING_REPOSITORY: StringQualifier = named("community_writing_repository")
val COMMUNITY_NEW_POST_REPOSITORY: StringQualifier = named("community_new_post_repository")
val COMMUNITY_LABEL_STOCK_SEARCH_REPOSITORY: StringQualifier = named("community_label_stock_search_repository")
val COMMUNITY_LIVE_STREAM_REPOSITORY: StringQualifier = named("community_live_stream_repository")

/**
 * Every binding here is a single, so the first lookup builds the instance and later lookups return
 * it; parameters passed on those later lookups do not rebuild it.
 */
val communityRepositoryModule: Module = module {
    /**
     * 論壇 Api
     */
    single<ForumRepository>(COMMUNITY_FORUM_REPOSITORY) {
        // this is the Koin scope, through which the builder can resolve other dependencies, and it
        // holds the parameters given at lookup.
        ForumProRepositoryFactory(this, it)
    }

    /**
     * 新文章 Api
     */
    single<NewPostRepository>(COMMUNITY_NEW_POST_REPOSITORY) {
        NewPostProRepositoryFactory(this, it)
    }

    /**
     * 標籤股票 search Api
     */
    single<LabelStockRepository>(COMMUNITY_LABEL_STOCK_SEARCH_REPOSITORY) {
        LabelStockProRepositoryFactory(this, it)
    }

    /**
     * 單篇文章 Api
     */
    single<PostDetailRepository>(COMMUNITY_POST_DETAIL_REPOSITORY) {
        PostDetailProRepositoryFactory(this, it)
    }

    single<WritingRepository>(COMMUNITY_WRITING_REPOSITORY) {
        WritingProRepositoryDefinition(this, it)
    }

    single<VideoRepository>(COMMUNITY_VIDEO_REPOSITORY) {
        VideoProRepositoryDefinition(this, it)
    }

    /**
     * LiveStream Api
     */
    single<LiveStreamRepository>(COMMUNITY_LIVE_STREAM_REPOSITORY) {
        LiveStreamProRepositoryDefinition(this, it)
    }

    // Registered without a qualifier, so it is resolved by the ChatRepository type alone.
    single<ChatRepository> {
        ChatProRepositoryDefinition(this, it)
    }
}
