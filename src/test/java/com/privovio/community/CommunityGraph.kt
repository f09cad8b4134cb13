package com.privovio.community

import com.privovio.backend2.ServerGraph
import com.privovio.community.di.communityBaseModule
import com.privovio.community.di.communityDatabaseModule
import com.privovio.community.di.communityHelperModule
import com.privovio.community.di.communityLocalDataSourceModule
import com.privovio.community.di.communityParserModule
import com.privovio.community.di.communityRemoteDataSourceModule
import com.privovio.community.di.communityRemoteServiceModule
import com.privovio.community.di.communityRepositoryModule
import com.privovio.community.di.communityUseCaseModule
import com.privovio.community.variable.forum.post.head.Author
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.koin.core.Koin
import org.koin.core.context.loadKoinModules

/**
 * The backend2 modules on a fresh replacement server, signed in as the seeded member, with the
 * community modules the app lists (but communityViewModelModule, which waits for the live-stream
 * view models), its preferences set as CommunityMainFragment sets them.
 */
object CommunityGraph {
    const val CLUB_CHANNEL = 4725632L

    fun start(): Koin {
        val koin = ServerGraph.start().also { ServerGraph.signIn(it) }
        loadKoinModules(
            listOf(
                communityBaseModule, communityRepositoryModule,
                communityLocalDataSourceModule, communityRemoteDataSourceModule, communityDatabaseModule,
                communityRemoteServiceModule, communityHelperModule, communityUseCaseModule, communityParserModule
            )
        )
        koin.get<com.privovio.community.utils.CommunitySharedPreferences>(com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME).apply {
            communityChannelId = CLUB_CHANNEL
            authorId = 1001L
            displayName = "member"
            appId = 26
            userRank = Author.UserRanking.Normal
        }
        return koin
    }

    /** Runs [call] and returns the last result it handed to its callback. */
    fun <T> last(call: suspend (suspend (Result<T>) -> Unit) -> Unit): Result<T> = runBlocking {
        var result: Result<T>? = null
        call { result = it }
        result!!
    }

    /** Runs [block] off the main thread, as Room wants its queries. */
    fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    fun stop() = ServerGraph.stop()
}
