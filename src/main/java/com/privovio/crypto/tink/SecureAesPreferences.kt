package com.privovio.crypto.tink

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.google.crypto.tink.Aead
import com.google.crypto.tink.aead.AesGcmKeyManager
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import java.security.GeneralSecurityException

/**
 * Encrypted preference values: keys stay plain, each value is stored as the Base64 of its Tink
 * AES-256-GCM ciphertext with its key as associated data, so a value moved under another key no
 * longer decrypts. Values of every type are stored as text, as in [SecureRsaPreferences].
 *
 * The keyset is kept in the file "<sharedPreferencesName>_keyset", wrapped by a master key in the
 * Android KeyStore where the device has one, so [getAll] lists only the caller's entries.
 * Tink must be registered first ([com.privovio.crypto.di.CryptoHelper.registerTink]).
 *
 * @param sharedPreferencesName preferenceFileName
 */
class SecureAesPreferences(context: Context, sharedPreferencesName: String) : SharedPreferences {

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)

    private val aead: Aead = AndroidKeysetManager.Builder()
        .withSharedPref(context.applicationContext, "aes_keyset", sharedPreferencesName + "_keyset")
        .withKeyTemplate(AesGcmKeyManager.aes256GcmTemplate())
        .withMasterKeyUri("android-keystore://" + sharedPreferencesName + "_master_key")
        .build()
        .keysetHandle
        .getPrimitive(Aead::class.java)

    private fun encrypt(key: String, value: String): String =
        Base64.encodeToString(aead.encrypt(value.toByteArray(), key.toByteArray()), Base64.NO_WRAP)

    override fun getAll(): Map<String, *> {
        // Values that no longer decrypt map to null.
        return preferences.all.keys.associateWith { getString(it, null) }
    }

    override fun contains(key: String?): Boolean {
        return preferences.contains(key)
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return getString(key, null)?.let { java.lang.Boolean.parseBoolean(it) } ?: defValue
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return getString(key, null)?.toFloatOrNull() ?: defValue
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return getString(key, null)?.toIntOrNull() ?: defValue
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return getString(key, null)?.toLongOrNull() ?: defValue
    }

    override fun getString(key: String?, defValue: String?): String? {
        // A missing value, or one that does not decrypt (tampered, or another keyset), reads as
        // defValue.
        val stored = preferences.getString(key ?: return defValue, null) ?: return defValue
        return try {
            String(aead.decrypt(Base64.decode(stored, Base64.NO_WRAP), key.toByteArray()))
        } catch (e: GeneralSecurityException) {
            defValue
        } catch (e: IllegalArgumentException) {
            defValue
        }
    }

    override fun getStringSet(key: String?, defValues: Set<String>?): MutableSet<String>? {
        // The set is stored comma-joined, with "%" and "," in an element as "%25" and "%2C"; a
        // blank string is an empty set.
        val string = getString(key, null) ?: return defValues?.toMutableSet()
        return if (string.isBlank()) mutableSetOf()
        else string.split(",").map { it.replace("%2C", ",").replace("%25", "%") }.toMutableSet()
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    override fun edit(): SharedPreferences.Editor {
        return EncryptedEditor()
    }

    inner class EncryptedEditor : SharedPreferences.Editor {

        private val delegate: SharedPreferences.Editor = preferences.edit()

        override fun putBoolean(key: String, value: Boolean) = putString(key, value.toString())

        override fun putFloat(key: String, value: Float) = putString(key, value.toString())

        override fun putInt(key: String, value: Int) = putString(key, value.toString())

        override fun putLong(key: String, value: Long) = putString(key, value.toString())

        override fun putString(key: String, value: String?): SharedPreferences.Editor {
            // A null value removes the key, as in the platform's editor.
            if (value == null) delegate.remove(key) else delegate.putString(key, encrypt(key, value))
            return this
        }

        override fun putStringSet(key: String, values: MutableSet<String>?): SharedPreferences.Editor {
            return putString(key, values?.joinToString(separator = ",") { it.replace("%", "%25").replace(",", "%2C") })
        }

        override fun remove(key: String): SharedPreferences.Editor {
            delegate.remove(key)
            return this
        }

        override fun clear(): SharedPreferences.Editor {
            delegate.clear()
            return this
        }

        override fun commit(): Boolean {
            return delegate.commit()
        }

        override fun apply() {
            delegate.apply()
        }
    }
}
