/*
 * Builds the Koin graph that every backend2 and community test uses. start() launches
 * ReplacementServer, loads the base and service modules, and points the BACKEND2_SETTING Setting
 * at the server's URL. signIn logs a member in and stores the returned tokens in that same
 * Setting, and stop() tears both down. Calls must go start, then optionally signIn, then stop,
 * because Koin holds one global context and startKoin fails while another is running.
 */
package com.privovio.backend2

import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.di.backendBaseModule
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken
import com.privovio.backend2.base.model.setting.DefaultSetting
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.billing.di.billingServiceModule
import com.privovio.backend2.cellphone.di.cellphoneServiceModule
import com.privovio.backend2.common.di.commonServiceModule
import com.privovio.backend2.customgroup.di.customGroupServiceModule
import com.privovio.backend2.identityprovider.di.identityProviderServiceModule
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.backend2.galdavik.di.galdaVikServiceModule
import com.privovio.backend2.media.di.mediaServiceModule
import com.privovio.backend2.notes.di.notesServiceModule
import com.privovio.backend2.notification.di.notificationServiceModule
import com.privovio.backend2.notification2.di.notification2ServiceModule
import com.privovio.backend2.ocean.di.oceanServiceModule
import com.privovio.backend2.profile.di.profileServiceModule
import com.privovio.backend2.realtimeaftermarket.di.realtimeAfterMarketServiceModule
import com.privovio.backend2.trial.di.trialServiceModule
import com.privovio.stubs.server.ReplacementServer
import com.privovio.stubs.server.md5
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * The backend2 modules in Koin, their Setting pointed at a fresh replacement server. Until the
 * app's start lands, the Setting under BACKEND2_SETTING is the stored DefaultSetting.
 */
object ServerGraph {
    fun start(): Koin {
        // The server starts first so its URL exists when the Setting is configured below.
        val url = ReplacementServer.start()
        val koin = startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            // The list holds every service module whose Web the tests fetch; a Web left out would
            // fail at koin.get before any request is made.
            modules(
                listOf(
                    backendBaseModule,
                    module { single<Setting>(BACKEND2_SETTING) { get<DefaultSetting>() } },
                    billingServiceModule, cellphoneServiceModule, commonServiceModule,
                    customGroupServiceModule, identityProviderServiceModule, notesServiceModule,
                    notificationServiceModule, notification2ServiceModule, profileServiceModule,
                    trialServiceModule, mediaServiceModule, oceanServiceModule, galdaVikServiceModule,
                    realtimeAfterMarketServiceModule
                )
            )
        }.koin
        // The Setting is configured only after startKoin returns, since it can only be resolved
        // from the built graph.
        koin.get<Setting>(BACKEND2_SETTING).apply {
            domainUrl = url
            clientId = "test"
            appId = 26
        }
        return koin
    }

    /** Signs the seeded member in, as the login screens do. */
    fun signIn(koin: Koin, account: String = "member@example.com", password: String = "password123") = runBlocking {
        // The password is sent as its md5 hash; a missing accessToken, idToken or refreshToken in
        // the answer fails here with a NullPointerException.
        val tokens = koin.get<IdentityProviderWeb>().loginByEmail(account, md5(password)).getOrThrow()
        // Tokens go into the same Setting that start() configured, so later calls drawn from this
        // graph can carry the member; the push-token test relies on this when it clears them.
        koin.get<Setting>(BACKEND2_SETTING).apply {
            accessToken = AccessToken(tokens.accessToken!!)
            identityToken = IdentityToken(tokens.idToken!!)
            refreshToken = tokens.refreshToken!!
        }
    }

    fun stop() {
        // stopKoin releases the global context so the next start() can call startKoin again.
        stopKoin()
        ReplacementServer.stop()
    }
}
