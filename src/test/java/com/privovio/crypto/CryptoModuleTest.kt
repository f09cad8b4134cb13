/*
 * Starts Koin with a Tink AES preferences module and an Android KeyStore AES module, as the app
 * does. Before that, the in-memory AndroidKeyStore provider is installed and Tink is registered.
 * The tests check three things. Values round-trip through `SecureAesPreferences` and
 * `SecureRsaPreferences` in new instances. Raw stored values do not contain the plaintext, and
 * values that are moved or malformed read as the default. `initKeyStoreAesSource` keeps the key
 * and IV it has already stored. `raw` reads the underlying SharedPreferences file directly,
 * bypassing encryption.
 */
package com.privovio.crypto

import android.app.Application
import android.content.Context
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import com.privovio.crypto.di.CryptoHelper
import com.privovio.crypto.di.KeyStoreAesParam
import com.privovio.crypto.di.getKeyStoreAesModule
import com.privovio.crypto.di.getTinkAesModule
import com.privovio.crypto.tink.SecureAesPreferences
import com.privovio.crypto.tink.SecureRsaPreferences
import com.privovio.crypto.variable.SecurityKeySet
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
    /**
     * Names the entries under which the key-store source saves its AES key and IV;
     * `keyStoreSourceKeepsItsKeys` reads them by these names.
     */
    private val keySet = SecurityKeySet.AesKeySet(aesKey = "input_aes_key", ivKey = "input_iv", dataKey = "input_data")
    /**
     * The elements include a comma and a percent sign, so an encoding that joins or splits on
     * commas would not return the same set.
     */
    private val tags = mutableSetOf("台積電,2330", "100%", "ETF")

    @Before
    fun start() {
        // The provider is installed before Tink and Koin start, so any Android KeyStore lookup
        // during setup finds it; `install` adds it only once.
        TestAndroidKeyStore.install()
        CryptoHelper.registerTink()
        startKoin {
            androidContext(app)
            modules(
                listOf(
                    getTinkAesModule("tink_sharedPreferences_aes"),
                    getKeyStoreAesModule(KeyStoreAesParam(name = "key_store_sharedPreferences_aes", sharedPreferenceNames = listOf(keySet)))
                )
            )
        }
        // Runs after Koin has started. `keyStoreSourceKeepsItsKeys` calls it a second time to
        // check that a repeat call leaves the saved entries as they are.
        CryptoHelper.initKeyStoreAesSource()
    }

    @After
    fun stop() = stopKoin()

    private fun raw(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Test
    fun tinkPreferencesRoundTripEncrypted() {
        val preferences = KoinContextHandler.get().get<SecureAesPreferences>(named("tink_sharedPreferences_aes"))
        // `commit` writes synchronously and returns true on success.
        assertTrue(preferences.edit().putString("account", "0912345678").putInt("type", 3).commit())
        // Tink wraps its keyset with a master key in the Android KeyStore.
        assertTrue("tink_sharedPreferences_aes_master_key" in TestAndroidKeyStore.keys)

        val stored = raw("tink_sharedPreferences_aes").getString("account", null)!!
        // The raw entry holds ciphertext, not the plaintext value.
        assertFalse(stored.contains("0912345678"))
        // A new instance reads the saved keyset back.
        val reopened = SecureAesPreferences(app, "tink_sharedPreferences_aes")
        assertEquals("0912345678", reopened.getString("account", ""))
        assertEquals(3, reopened.getInt("type", 0))
        // `all` returns every value as a string, so the int 3 comes back as "3".
        assertEquals(mapOf("account" to "0912345678", "type" to "3"), reopened.all)
    }

    @Test
    fun aStringSetKeepsElementsWithCommas() {
        val preferences = SecureAesPreferences(app, "tink_sharedPreferences_aes")
        preferences.edit().putStringSet("tags", tags).commit()
        assertEquals(tags, SecureAesPreferences(app, "tink_sharedPreferences_aes").getStringSet("tags", null))
    }

    @Test
    fun signedValuesReadBackInANewInstance() {
        // The RSA-backed preferences are written and then read through a fresh instance, as with
        // the AES ones.
        SecureRsaPreferences(app, "tink_sharedPreferences_rsa").edit().putString("account", "0912345678").putStringSet("tags", tags).commit()
        val reopened = SecureRsaPreferences(app, "tink_sharedPreferences_rsa")
        assertEquals("0912345678", reopened.getString("account", ""))
        assertEquals(tags, reopened.getStringSet("tags", null))
    }

    @Test
    fun tamperedOrMovedValueReadsDefault() {
        val preferences = SecureAesPreferences(app, "tink_sharedPreferences_aes")
        preferences.edit().putString("account", "0912345678").commit()
        val stored = raw("tink_sharedPreferences_aes").getString("account", null)!!

        // The account's ciphertext is copied under another key, and a value that is not Base64 is
        // written raw. Both read as the default, so a value only decrypts under the key it was
        // written with.
        raw("tink_sharedPreferences_aes").edit().putString("password", stored).putString("token", "not base64 !").commit()
        assertEquals("none", preferences.getString("password", "none"))
        assertEquals("none", preferences.getString("token", "none"))
        // `all` leaves out an entry it cannot decode instead of failing.
        assertNull(preferences.all["token"])
    }

    @Test
    fun keyStoreSourceKeepsItsKeys() {
        val keys = raw("key_store_sharedPreferences_aes")
        val key = keys.getString("input_aes_key", "")!!
        val iv = keys.getString("input_iv", "")!!
        // A 32-byte AES key and a 16-byte IV, both stored as Base64 without line wrapping.
        assertEquals(32, Base64.decode(key, Base64.NO_WRAP).size)
        assertEquals(16, Base64.decode(iv, Base64.NO_WRAP).size)

        // A second initialisation must leave both stored values unchanged.
        CryptoHelper.initKeyStoreAesSource()
        assertEquals(key, keys.getString("input_aes_key", ""))
        assertEquals(iv, keys.getString("input_iv", ""))
    }
}
