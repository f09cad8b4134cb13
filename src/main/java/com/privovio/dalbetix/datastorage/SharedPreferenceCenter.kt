/*
 * Keeps a per-user sign-in date and a gift-received flag in one private preferences file, keying
 * each by a prefix plus the user's guid. It also stores an AlarmHelper as a string under a single
 * fixed key. The instance is a singleton created through the companion. The alarm accessors wrap
 * every failure in a Result instead of throwing.
 */
package com.privovio.dalbetix.datastorage

import android.content.Context
import android.content.SharedPreferences
import com.privovio.dalbetix.alarm.AlarmHelper
import com.privovio.dalbetix.utils.OneParamSingletonImplementer
import com.privovio.dalbetix.utils.toSerialize
import java.io.ByteArrayInputStream
import java.io.ObjectInputStream
import java.net.URLDecoder
import java.nio.charset.Charset

class SharedPreferenceCenter private constructor(context: Context) {

    companion object: OneParamSingletonImplementer<SharedPreferenceCenter, Context>(
        ::SharedPreferenceCenter
    )


    private val preferences: SharedPreferences =
        context.getSharedPreferences("shared_preference_center", Context.MODE_PRIVATE)

    private val newUserSignInDateKey by lazy { "newUserSignIn_" }
    private val receiveGiftKey by lazy { "receiveGift_"}
    private val alarmNewUserManagerKey by lazy { "alarmNewUserManager"}

    /**
     * Returns 0 when no date has been saved for this guid.
     */
    fun getNewUserSignInDate(guid: String): Int {
        return preferences.getInt(newUserSignInDateKey + guid, 0)
    }

    fun saveDateToNewUserSignIn(date: Int, guid: String) {
        preferences.edit().putInt(newUserSignInDateKey + guid, date).apply()
    }

    /**
     * Only ever writes true; nothing here clears the flag again.
     */
    fun setReceiveGift(guid: String){
        preferences.edit().putBoolean( receiveGiftKey + guid, true).apply()
    }

    fun getIsReceived(guid: String): Boolean {
        return preferences.getBoolean(receiveGiftKey + guid, false)
    }

    fun setAlarmNewUserManager(alarmManager: AlarmHelper): Result<Unit> = runCatching {
        val serializeString = toSerialize(alarmManager)
        preferences.edit().putString(alarmNewUserManagerKey, serializeString).apply()
    }

    /**
     * If nothing was stored, the default empty string still goes through decoding.
     * ObjectInputStream then fails on the empty stream, so the Result is a failure rather than
     * null. A stored object of another type yields a success holding null.
     */
    fun getAlarmNewUserManager(): Result<AlarmHelper?> = runCatching {
        val serializeString = preferences.getString(alarmNewUserManagerKey, "")
        serializeString?.let {
            // 反序列化：URL 解碼後以 ISO-8859-1 轉回位元組再讀取物件
            val redString = URLDecoder.decode(it, "UTF-8")
            val byteArrayInputStream = ByteArrayInputStream(redString.toByteArray(Charset.forName("ISO-8859-1")))
            val objectInputStream = ObjectInputStream(byteArrayInputStream)
            val readObject = objectInputStream.readObject()
            objectInputStream.close()
            byteArrayInputStream.close()
            readObject as? AlarmHelper
        }
    }
}
