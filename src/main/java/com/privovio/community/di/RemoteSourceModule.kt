/*
 * Registers the remote side of the community data layer as Koin singletons, each built by a
 * factory from scope and parameters. Label stock, writing and video share their interfaces with
 * the local module and are told apart by remote qualifiers. Media and media mobile bindings are
 * also qualified, while the talk, ocean and common mobile sources are bound by type alone.
 */
package com.privovio.community.di

import app.di.community.MediaMobileServiceImplFactory
import app.di.community.RemoteCommonMobileDataSourceFactory
import app.di.community.RemoteLabelStockDataSourceFactory
import app.di.community.RemoteMediaPlaySourceFactory
import app.di.community.RemoteOceanDataSourceFactory
import app.di.community.RemoteOceanMobileDataSourceFactory
import app.di.community.RemoteTalkDataSourceFactory
import app.di.community.RemoteVideoDataSourceFactory
import app.di.community.RemoteWritingDataSourceFactory
import com.privovio.community.source.LabelStockDataSource
import com.privovio.community.source.MediaDataSource
import com.privovio.community.source.MediaMobileService
import com.privovio.community.source.VideoDataSource
import com.privovio.community.source.WritingDataSource
import com.privovio.community.source.remote.service.mobile.common.CommonMobileDataSource
import com.privovio.community.source.remote.service.mobile.ocean.OceanDataSourceV0
import com.privovio.community.source.remote.service.ocean.OceanDataSource
import com.privovio.community.source.remote.service.talk.TalkDataSource
import org.koin.dsl.module

/**
 * Low-level storage layer
 * */
val communityRemoteDataSourceModule = module {
    // The remote qualifier is required: a get<LabelStockDataSource>() without a qualifier matches
    // neither this nor the local binding.
    single<LabelStockDataSource>(COMMUNITY_LABEL_STOCK_REMOTE_DATASOURCE) {
        RemoteLabelStockDataSourceFactory.instance(this, it)
    }

    single<WritingDataSource>(COMMUNITY_WRITING_REMOTE_DATASOURCE) {
        RemoteWritingDataSourceFactory.instance(this, it)
    }

    single<VideoDataSource>(COMMUNITY_VIDEO_REMOTE_DATASOURCE) {
        RemoteVideoDataSourceFactory(this, it)
    }

    single<MediaDataSource>(COMMUNITY_MEDIA_PLAY_REMOTE_SOURCE) {
        RemoteMediaPlaySourceFactory(this, it)
    }

    // This interface has only this binding here, yet consumers must still request it with the same
    // qualifier.
    single<MediaMobileService>(COMMUNITY_LIVE_STREAM_REMOTE_SERVICE) {
        MediaMobileServiceImplFactory(this, it)
    }

    // From here on, definitions are unqualified, so a second unqualified binding of the same type
    // elsewhere would collide with these.
    single<TalkDataSource> {
        RemoteTalkDataSourceFactory(this, it)
    }

    single<OceanDataSource> {
        RemoteOceanDataSourceFactory(this, it)
    }
    // OceanDataSourceV0 is a different type from OceanDataSource, so both unqualified singletons
    // coexist.
    single<OceanDataSourceV0> {
        RemoteOceanMobileDataSourceFactory(this, it)
    }

    single<CommonMobileDataSource> {
        RemoteCommonMobileDataSourceFactory(this, it)
    }
}
