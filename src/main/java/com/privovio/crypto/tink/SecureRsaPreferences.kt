/*
 * Stores preference values as plain strings next to an RSA signature under "<key>_sign", and hands
 * a value back only when the signature verifies. The key pair is loaded or created in init. Reads
 * go through getString, which checks the signature; the typed getters and getAll parse its result.
 * SignedEditor turns every typed put into a string, signs it, and queues the value and its Base64
 * signature on one underlying editor. Both are written when that editor is committed or applied.
 */
package com.privovio.crypto.tink

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.util.Base64
import com.google.crypto.tink.PublicKeySign
import com.google.crypto.tink.PublicKeyVerify
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import com.google.crypto.tink.signature.SignatureKeyTemplates
import java.security.GeneralSecurityException

/**
 * Signed preference values.
 *
 * @param sharedPreferencesName preferenceFileName
 */
class SecureRsaPreferences(context: Context, sharedPreferencesName: String) : android.content.SharedPreferences {

    /**
     * Both primitives are set only in init and stay null if building the keyset throws.
     */
    private var signer: PublicKeySign? = null
    private var verifier: PublicKeyVerify? = null
    /**
     * Taking the application context means the store never holds on to an Activity or another
     * short-lived context.
     */
    private val preferences: android.content.SharedPreferences = context.applicationContext.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)

    init {
        try {
            // The key pair is made once and kept in "<sharedPreferencesName>_keyset", wrapped by a
            // master key in the Android KeyStore, so values written earlier or through another
            // instance still verify.
            val keysetHandle = AndroidKeysetManager.Builder()
                .withSharedPref(context.applicationContext, "rsa_keyset", sharedPreferencesName + "_keyset")
                .withKeyTemplate(SignatureKeyTemplates.RSA_SSA_PKCS1_4096_SHA512_F4)
                .withMasterKeyUri("android-keystore://" + sharedPreferencesName + "_master_key")
                .build()
                .keysetHandle
            this.signer = keysetHandle.getPrimitive(PublicKeySign::class.java)
            this.verifier = keysetHandle.publicKeysetHandle.getPrimitive(PublicKeyVerify::class.java)
        } catch (e: GeneralSecurityException) {
            // The exception is only logged, so construction still succeeds with signer and
            // verifier left null.
            e.printStackTrace()
        }
    }

    /**
     * Builds the map by reading each key through getString, so a value whose signature fails
     * appears with a null value rather than being dropped. Signature entries are left out by their
     * "_sign" suffix.
     */
    override fun getAll(): Map<String, *> {
        val origin = preferences.all
        val filtered = mutableMapOf<String, String?>()
        for ((key, value) in origin) {
            if (key.endsWith("_sign").not() && value != null) {
                filtered[key] = getString(key, null)
            }
        }
        return filtered
    }

    /**
     * Checks only that the key is stored in the underlying file; the signature is not verified
     * here.
     */
    override fun contains(key: String?): Boolean {
        return preferences.contains(key)
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any case, so a verified "yes" reads as
     * false rather than defValue.
     */
    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        val string = getString(key, null)
        return if (string != null) {
            java.lang.Boolean.parseBoolean(string)
        } else defValue
    }

    /**
     * A verified value that does not parse, such as "abc", falls back to defValue, as in getInt
     * and getLong.
     */
    override fun getFloat(key: String?, defValue: Float): Float {
        val string = getString(key, null)
        val float = string?.toFloatOrNull()
        return float ?: defValue
    }

    override fun getInt(key: String?, defValue: Int): Int {
        val string = getString(key, null)
        val integer = string?.toIntOrNull()
        return integer ?: defValue
    }

    override fun getLong(key: String?, defValue: Long): Long {
        val string = getString(key, null)
        val long = string?.toLongOrNull()
        return long ?: defValue
    }

    /**
     * Every typed getter and getAll funnel through here; a missing key, a missing signature or a
     * failed check all yield defValue.
     */
    override fun getString(key: String?, defValue: String?): String? {
        if (key == null) return defValue
        // check sign
        val signedData = preferences.getString(key + "_sign", null)
        // The signature is decoded with the same DEFAULT flags it was encoded with in
        // SignedEditor.
        val signature = if (signedData != null) Base64.decode(signedData, Base64.DEFAULT) else null
        if (signature != null) {
            val string = preferences.getString(key, defValue)
            if (string != null) {
                // Kotlin encodes the string as UTF-8, matching the bytes signed in putString.
                val data = string.toByteArray()
                val verified = try {
                    // without a verifier no value is accepted
                    val currentVerifier = verifier
                    if (currentVerifier != null) {
                        currentVerifier.verify(signature, data)
                        true
                    } else {
                        false
                    }
                } catch (e: GeneralSecurityException) {
                    e.printStackTrace()
                    false
                }
                if (verified) {
                    return string
                }
            }
        }
        return defValue
    }

    override fun getStringSet(key: String?, defValues: Set<String>?): MutableSet<String> {
        val string = getString(key, null)
        if (string != null) {
            return if (string.isBlank()) {
                mutableSetOf()
            } else {
                // The set is stored comma-joined, with "%" and "," in an element as "%25" and
                // "%2C", so "a,b%2Cc" reads back as {"a", "b,c"}.
                string.split(",").map { it.replace("%2C", ",").replace("%25", "%") }.toMutableSet()
            }
        }
        // A null defValues yields an empty mutable set, so the result is never null.
        return defValues?.toMutableSet() ?: mutableSetOf()
    }

    /**
     * The listener is attached to the underlying file, so it also fires for the "_sign" entries
     * and receives that underlying store.
     */
    override fun registerOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener?) {
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener?) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    override fun edit(): android.content.SharedPreferences.Editor {
        // Each call returns a fresh editor with its own batch of pending changes.
        return SignedEditor()
    }

    inner class SignedEditor : android.content.SharedPreferences.Editor {

        /**
         * All puts, removes and clears accumulate here until commit or apply.
         */
        private val delegate: android.content.SharedPreferences.Editor = preferences.edit()

        /**
         * Typed values are stored as their toString form, so the getters can parse them back, e.g.
         * 42 becomes "42".
         */
        override fun putBoolean(key: String, value: Boolean): android.content.SharedPreferences.Editor {
            putString(key, value.toString())
            return this
        }

        override fun putFloat(key: String, value: Float): android.content.SharedPreferences.Editor {
            putString(key, value.toString())
            return this
        }

        override fun putInt(key: String, value: Int): android.content.SharedPreferences.Editor {
            putString(key, value.toString())
            return this
        }

        override fun putLong(key: String, value: Long): android.content.SharedPreferences.Editor {
            putString(key, value.toString())
            return this
        }

        override fun putString(key: String, value: String?): android.content.SharedPreferences.Editor {
            // A null value writes nothing, so any earlier value and signature for the key stay in
            // place.
            if (value == null) return this
            val data = value.toByteArray()
            val signature = try {
                // without a signer the raw data stands in for the signature
                signer?.sign(data) ?: data
            } catch (e: GeneralSecurityException) {
                null
            }
            // If signing throws, neither the value nor the signature is queued for this key.
            if (signature != null) {
                // save signature
                run {
                    // The signature goes through the delegate with the value, so both are saved
                    // together on commit or apply.
                    val editor = delegate
                    val signedData = Base64.encodeToString(signature, Base64.DEFAULT)
                    editor.putString(key + "_sign", signedData)
                }
                // save data
                delegate.putString(key, value)
            }
            return this
        }

        override fun putStringSet(key: String, set: MutableSet<String>?): android.content.SharedPreferences.Editor {
            // "%" is escaped before ",", so an element "%2C" becomes "%252C" and reads back
            // unchanged. A null set is stored as "", and an empty set is also stored as ""; both
            // read back as an empty set.
            val valueToBeStored = set?.joinToString(separator = ",") { it.replace("%", "%25").replace(",", "%2C") } ?: ""
            val data = valueToBeStored.toByteArray()
            val signature = try {
                // without a signer the raw data stands in for the signature
                signer?.sign(data) ?: data
            } catch (e: GeneralSecurityException) {
                null
            }
            if (signature != null) {
                // save signature
                run {
                    val editor = delegate
                    val signedData = Base64.encodeToString(signature, Base64.DEFAULT)
                    editor.putString(key + "_sign", signedData)
                }
                // save data
                delegate.putString(key, valueToBeStored)
            }
            return this
        }

        /**
         * Only the value key is queued for removal; the "<key>_sign" entry is left as it is.
         */
        override fun remove(key: String): android.content.SharedPreferences.Editor {
            delegate.remove(key)
            return this
        }

        override fun clear(): android.content.SharedPreferences.Editor {
            delegate.clear()
            return this
        }

        /**
         * Returns the underlying editor's result, which is false when the write to disk fails.
         */
        override fun commit(): Boolean {
            return delegate.commit()
        }

        override fun apply() {
            delegate.apply()
        }
    }
}
