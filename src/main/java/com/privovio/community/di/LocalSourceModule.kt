/*
 * Binds four local data-source interfaces (forum posts, label stock, writing, video) as Koin
 * singletons under named qualifiers. Each one is built by a factory's instance call that receives
 * the Koin scope and the definition parameters. The qualifiers keep the label stock, writing and
 * video bindings apart from their remote twins of the same interface.
 */
package com.privovio.community.di

import app.di.community.ForumPostLocalDataSourceFactory
import app.di.community.LabelStockLocalDataSourceFactory
import app.di.community.VideoLocalDataSourceFactory
import app.di.community.WritingLocalDataSourceFactory
import com.privovio.community.source.ForumDataSource
import com.privovio.community.source.LabelStockDataSource
import com.privovio.community.source.VideoDataSource
import com.privovio.community.source.WritingDataSource
import org.koin.dsl.module

/**
 * Low-level storage layer
 * */
val communityLocalDataSourceModule = module {
    // Because this is a single, parameters passed to the first get are used once; later gets with
    // different parameters return the already-built instance.
    single<ForumDataSource>(COMMUNITY_FORUM_POST_LOCAL_DATASOURCE) {
        ForumPostLocalDataSourceFactory.instance(this, it)
    }

    single<LabelStockDataSource>(COMMUNITY_LABEL_STOCK_LOCAL_DATASOURCE) {
        LabelStockLocalDataSourceFactory.instance(this, it)
    }

    single<WritingDataSource>(COMMUNITY_WRITING_LOCAL_DATASOURCE) {
        WritingLocalDataSourceFactory.instance(this, it)
    }

    single<VideoDataSource>(COMMUNITY_VIDEO_LOCAL_DATASOURCE) {
        VideoLocalDataSourceFactory.instance(this, it)
    }
}
