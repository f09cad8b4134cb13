package com.privovio.crypto

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.crypto.tink.config.TinkConfig
import com.privovio.crypto.di.getTinkAesModule
import com.privovio.crypto.tink.SecureAesPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The crypto modules as DalbeTixApplication starts them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CryptoModuleTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        TestAndroidKeyStore.install()
        TinkConfig.register()
        startKoin {
            androidContext(app)
            modules(
                listOf(
                    getTinkAesModule("tink_sharedPreferences_aes")
                )
            )
        }
    }

    @After
    fun stop() = stopKoin()

    private fun raw(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Test
    fun tinkPreferencesRoundTripEncrypted() {
        val preferences = KoinContextHandler.get().get<SecureAesPreferences>(named("tink_sharedPreferences_aes"))
        assertTrue(preferences.edit().putString("account", "0912345678").putInt("type", 3).commit())
        // Tink wraps its keyset with a master key in the Android KeyStore.
        assertTrue("tink_sharedPreferences_aes_master_key" in TestAndroidKeyStore.keys)

        val stored = raw("tink_sharedPreferences_aes").getString("account", null)!!
        assertFalse(stored.contains("0912345678"))
        // A new instance reads the saved keyset back.
        val reopened = SecureAesPreferences(app, "tink_sharedPreferences_aes")
        assertEquals("0912345678", reopened.getString("account", ""))
        assertEquals(3, reopened.getInt("type", 0))
        assertEquals(mapOf("account" to "0912345678", "type" to "3"), reopened.all)
    }

    @Test
    fun tamperedOrMovedValueReadsDefault() {
        val preferences = SecureAesPreferences(app, "tink_sharedPreferences_aes")
        preferences.edit().putString("account", "0912345678").commit()
        val stored = raw("tink_sharedPreferences_aes").getString("account", null)!!

        raw("tink_sharedPreferences_aes").edit().putString("password", stored).putString("token", "not base64 !").commit()
        assertEquals("none", preferences.getString("password", "none"))
        assertEquals("none", preferences.getString("token", "none"))
        assertNull(preferences.all["token"])
    }
}
