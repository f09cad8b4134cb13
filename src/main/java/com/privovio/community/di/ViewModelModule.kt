/*
 * Registers each community-page ViewModel with Koin so screens can obtain them through Koin's
 * viewModel lookups instead of constructing them. Each definition passes the resolving Koin scope
 * and the caller's parameters to a matching factory in app.di.community, and that factory builds
 * the instance. Definitions tied to one of the named qualifiers below can only be found by a
 * lookup that supplies the same qualifier. The rest are found by type alone.
 */
package com.privovio.community.di

import app.di.community.CommunityMainViewModelFactory
import app.di.community.CourseViewModelFactory
import app.di.community.ForumViewModelFactory
import app.di.community.LabelStockSearchViewModelFactory
import app.di.community.LiveStreamDetailViewModelFactory
import app.di.community.LiveStreamingViewModelFactory
import app.di.community.NewPostViewModelFactory
import app.di.community.PhotoDetailViewModelFactory
import app.di.community.PhotoViewModelFactory
import app.di.community.PostDetailViewModelFactory
import app.di.community.StickerListViewModelFactory
import app.di.community.PrivobexPlayViewModelFactory
import app.di.community.VideoDetailModelFactory
import app.di.community.VideoViewModelFactory
import app.di.community.WritingViewModelFactory
import com.privovio.community.page.course.CourseViewModel
import com.privovio.community.page.forum.ForumViewModel
import com.privovio.community.page.labelstock.LabelStockSearchViewModel
import com.privovio.community.page.livestream.LiveStreamingViewModel
import com.privovio.community.page.livestream.detail.LiveStreamDetailViewModel
import com.privovio.community.page.livestream.detail.sticker.StickerListViewModel
import com.privovio.community.page.livestream.privobex.PrivobexPlayViewModel
import com.privovio.community.page.main.CommunityMainViewModel
import com.privovio.community.page.newpost.NewPostViewModel
import com.privovio.community.page.photo.PhotoViewModel
import com.privovio.community.page.photo.detail.PhotoDetailViewModel
import com.privovio.community.page.postdetail.PostDetailViewModel
import com.privovio.community.page.video.VideoViewModel
import com.privovio.community.page.videodetail.VideoDetailModel
import com.privovio.community.page.writing.WritingViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * 首頁的 viewModel
 */
val COMMUNITY_MAIN_VIEWMODEL = named("community_main_viewmodel")

/**
 * 熱門看板的 viewModel
 */
val COMMUNITY_FORUM_VIEWMODEL = named("community_forum_viewmodel")

/**
 * 圖文的 viewModel
 */
val COMMUNITY_PHOTO_VIEWMODEL = named("community_photo_viewmodel")

/**
 * 寫文的 viewModel
 */
val COMMUNITY_WRITING_VIEWMODEL = named("community_writing_viewmodel")

/**
 * 影音的 viewModel
 */
val COMMUNITY_VIDEO_VIEWMODEL = named("community_video_viewmodel")

/**
 * 直播的 viewModel
 */
val COMMUNITY_LIVE_STREAMING_VIEWMODEL = named("community_live_streaming_viewmodel")

/**
 * 新貼文 的 viewModel
 */
val COMMUNITY_NEW_POST_VIEWMODEL = named("community_new_post_viewmodel")

/**
 * 搜尋股票標籤的 viewModel
 */
val COMMUNITY_LABEL_STOCK_SEARCH_VIEWMODEL = named("community_label_stock_search_viewmodel")

/**
 * 文章profile
 */
val COMMUNITY_POST_DETAIL_VIEWMODEL = named("community_post_detail_viewmodel")

/**
 * Each viewModel block runs again on every resolution that has no cached ViewModel. Inside it,
 * this is the Koin Scope, used to resolve the ViewModel's dependencies, and it is the
 * ParametersHolder built from whatever parametersOf the caller passed. An empty holder is handed
 * on unchanged when no parameters are given.
 */
val communityViewModelModule = module {
    // A lookup for CommunityMainViewModel must pass COMMUNITY_MAIN_VIEWMODEL. A plain by-type
    // request does not match this definition, and Koin reports that no definition was found.
    viewModel<CommunityMainViewModel>(qualifier = COMMUNITY_MAIN_VIEWMODEL) {
        CommunityMainViewModelFactory.instance(this, it)
    }

    viewModel<ForumViewModel>(qualifier = COMMUNITY_FORUM_VIEWMODEL) {
        ForumViewModelFactory.instance(this, it)
    }

    viewModel<PhotoViewModel>(qualifier = COMMUNITY_PHOTO_VIEWMODEL) {
        PhotoViewModelFactory.instance(this, it)
    }

    // Passing qualifier = null behaves the same as omitting it, so CourseViewModel is resolved by
    // its type alone.
    viewModel<CourseViewModel>(qualifier = null) {
        CourseViewModelFactory.instance(this, it)
    }

    viewModel<VideoViewModel>(qualifier = COMMUNITY_VIDEO_VIEWMODEL) {
        // The factory is called directly with the scope and parameters rather than through
        // instance. Both call forms receive the same two arguments.
        VideoViewModelFactory(this, it)
    }

    viewModel<WritingViewModel>(qualifier = COMMUNITY_WRITING_VIEWMODEL) {
        WritingViewModelFactory(this, it)
    }

    viewModel<LiveStreamingViewModel>(qualifier = COMMUNITY_LIVE_STREAMING_VIEWMODEL) {
        LiveStreamingViewModelFactory(this, it)
    }

    viewModel<NewPostViewModel>(qualifier = COMMUNITY_NEW_POST_VIEWMODEL) {
        NewPostViewModelFactory(this, it)
    }

    viewModel<LabelStockSearchViewModel>(qualifier = COMMUNITY_LABEL_STOCK_SEARCH_VIEWMODEL) {
        LabelStockSearchViewModelFactory(this, it)
    }

    // The parameters reach PostDetailViewModelFactory untouched, so the number, order and types of
    // the values passed through parametersOf must match what that factory reads.
    viewModel<PostDetailViewModel>(qualifier = COMMUNITY_POST_DETAIL_VIEWMODEL) {
        PostDetailViewModelFactory.instance(this, it)
    }

    // This definition and those below it have no qualifier, so each type can be requested without
    // a name.
    viewModel<VideoDetailModel> {
        VideoDetailModelFactory.instance(this, it)
    }

    viewModel<LiveStreamDetailViewModel> {
        LiveStreamDetailViewModelFactory.instance(this, it)
    }

    viewModel<StickerListViewModel> {
        StickerListViewModelFactory.instance(this, it)
    }

    viewModel<PrivobexPlayViewModel> {
        PrivobexPlayViewModelFactory.instance(this, it)
    }

    // PhotoDetailViewModel is resolved by type. It is separate from PhotoViewModel, which can only
    // be found through COMMUNITY_PHOTO_VIEWMODEL.
    viewModel<PhotoDetailViewModel> {
        PhotoDetailViewModelFactory.instance(this, it)
    }
}
