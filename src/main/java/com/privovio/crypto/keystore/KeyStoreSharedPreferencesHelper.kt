/*
 * Keeps an AES key, encrypted text and an IV as strings in a private SharedPreferences file named
 * by the caller, each under a caller-chosen key, and writes them through TextHelper.putStringPref.
 */
package com.privovio.crypto.keystore

import android.content.Context
import android.content.SharedPreferences
import app.util.TextHelper

class KeyStoreSharedPreferencesHelper(context: Context, name: String) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    //get AesKey
    fun getAesKey(key: String): String {
        // A missing entry reads as an empty string, so an absent key looks like a stored empty
        // value; the other getters behave the same.
        return preferences.getString(key, "") ?: ""
    }

    //get encrypted String
    fun getInput(key: String): String {
        return preferences.getString(key, "") ?: ""
    }

    //get iv
    fun getIv(key: String): String {
        return preferences.getString(key, "") ?: ""
    }

    //set AesKey
    fun setAESKey(key: String, value: String) {
        TextHelper.putStringPref(preferences, key, value)
    }

    //set encrypted String
    fun setInput(key: String, encryptString: String) {
        TextHelper.putStringPref(preferences, key, encryptString)
    }

    //set iv
    fun setIv(key: String, iv: String?) {
        // Unlike the other setters, this one passes a null value on unchanged.
        TextHelper.putStringPref(preferences, key, iv)
    }
}
