/*
 * Clears local community data on logout. It wipes every database table and resets the stored user
 * fields to defaults, all on a background coroutine.
 */
package com.privovio.community.di

import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.forum.post.head.Author
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

/**
 * 社群使用的 helper
 */
object CommunityHelper {

    /**
     * 清除 local 資料
     */
    fun logout() {
        // Because it runs on GlobalScope with NonCancellable on the IO dispatcher, logout returns
        // at once and the clearing runs off the main thread, not tied to any caller's lifecycle.
        GlobalScope.launch(Dispatchers.IO + NonCancellable) {
            KoinJavaComponent.getKoin().get<CommunityDatabase>().clearAllTables()
            // This uses the same qualifier the base module registers, so it reaches the shared
            // singleton.
            KoinJavaComponent.getKoin().get<CommunitySharedPreferences>(qualifier = COMMUNITY_SHARED_PREFERENCES_NAME)
                .apply {
                    userRank = Author.UserRanking.Normal
                    isProUser = false
                    guid = ""
                    authorId = -1L
                    profileUrl = null
                    displayName = ""
                    stockTagsExpiredTime = 0L
                    stickerExpiredTime = 0L
                }
        }
    }
}
