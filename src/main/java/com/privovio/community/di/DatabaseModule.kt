/*
 * Provides the community Room database as a Koin singleton, built by a top-level function that
 * needs only a Context.
 */
package com.privovio.community.di

import android.content.Context
import androidx.room.Room
import com.privovio.community.source.local.db.CommunityDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

internal val communityDatabaseModule = module {
    single<CommunityDatabase> {
        createCommunityDatabase(androidContext())
    }
}

/**
 * Opens the database file and adds an open callback, passing it the application context plus a
 * table name and a column name.
 */
internal fun createCommunityDatabase(context: Context): CommunityDatabase =
    Room.databaseBuilder(context, CommunityDatabase::class.java, "community_dbproduct")
        .addCallback(CommunityDatabase.OpenCallback(context.applicationContext, "forumposts", "update_time"))
        .build()
