/*
 * Binds IForumPageBuilder as an unqualified singleton built by its factory from scope and
 * parameters.
 */
package com.privovio.community.di

import app.di.community.ForumPageBuilderFactory
import com.privovio.community.model.forum.IForumPageBuilder
import org.koin.dsl.module

/**
 * Parse Raw data
 * */
val communityParserModule = module {
    single<IForumPageBuilder> {
        ForumPageBuilderFactory.instance(this, it)
    }
}
