/*
 * Stores the community user and cache settings in the injected SharedPreferences, with one fixed
 * key per property. Each getter reads its key with a fallback for the unset case. Each setter
 * opens an editor, writes one value and calls apply(), which saves in the background without
 * waiting. No property depends on another, so they can be read and written in any order.
 */
package com.privovio.community.utils

import android.content.SharedPreferences
import com.privovio.community.variable.forum.post.head.Author
import java.util.Calendar
import java.util.Locale

class CommunitySharedPreferencesImpl(
    private val sharedPreferences: SharedPreferences
) : CommunitySharedPreferences() {

    /**
     * The stored data is found by these exact strings, so renaming a key makes earlier saved
     * values read back as their defaults.
     */
    private val appIdKey = "community_appId_key_product"

    private val guidKey = "community_guid_key_product"

    private val stockTagsExpiredTimeKey = "community_stockTagsExpiredTime_key_product"

    private val authorIdKey = "community_author_id_key_product"

    private val profileUrlKey = "community_profileUrl_key_product"

    private val displayNameKey = "community_displayName_key_product"

    private val userRankKey = "community_user_rank_key_product"

    private val channelIdKey = "community_channel_id_key_product"

    private val providerAuthorityKey = "community_provider_authority_product"

    private val courseKey = "community_course_product"

    private val stickerExpiredTimeKey = "community_stickerExpiredTimeKey_product"

    private val notesTagsKey = "community_notes_tags_key_product"

    private val isProUserKey = "community_is_pro_user_product"

    /**
     * An unset guid reads as an empty string; the elvis guards the platform-nullable result of
     * getString.
     */
    override var guid: String
        get() = sharedPreferences.getString(guidKey, "") ?: ""
        set(value) {
            sharedPreferences.edit().putString(guidKey, value).apply()
        }

    /**
     * Reads 0 when nothing has been stored, so 0 cannot be told apart from an unset id.
     */
    override var authorId: Long
        get() = sharedPreferences.getLong(authorIdKey, 0L)
        set(value) {
            sharedPreferences.edit().putLong(authorIdKey, value).apply()
        }

    override var communityChannelId: Long
        get() = sharedPreferences.getLong(channelIdKey, 0L)
        set(value) {
            sharedPreferences.edit().putLong(channelIdKey, value).apply()
        }

    /**
     * Unlike the other strings this one defaults to null, and storing null through putString
     * clears the entry, so the next read is null again.
     */
    override var profileUrl: String?
        get() = sharedPreferences.getString(profileUrlKey, null)
        set(value) {
            sharedPreferences.edit().putString(profileUrlKey, value).apply()
        }

    override var displayName: String
        get() = sharedPreferences.getString(displayNameKey, "") ?: ""
        set(value) {
            sharedPreferences.edit().putString(displayNameKey, value).apply()
        }

    /**
     * Inside the scope block, apply() with no arguments calls the editor's own apply, which saves
     * the change, not Kotlin's scope function.
     */
    override var course: String
        get() = sharedPreferences.getString(courseKey, "") ?: ""
        set(value) {
            sharedPreferences.edit().apply {
                putString(courseKey, value)
                apply()
            }
        }

    override var appId: Int
        get() = sharedPreferences.getInt(appIdKey, 0)
        set(value) {
            sharedPreferences.edit().putInt(appIdKey, value).apply()
        }

    override var providerAuthority: String
        get() = sharedPreferences.getString(
            providerAuthorityKey,
            ""
        ) ?: ""
        set(value) {
            sharedPreferences.edit().putString(
                providerAuthorityKey,
                value
            ).apply()
        }

    override var stickerExpiredTime: Long
        get() = sharedPreferences.getLong(stickerExpiredTimeKey, 0L)
        set(value) {
            sharedPreferences.edit().apply {
                putLong(stickerExpiredTimeKey, value)
                apply()
            }
        }

    /**
     * An unset value reads as the current time rather than 0, so before the first write a caller
     * sees a fresh timestamp on each read.
     */
    override var stockTagsExpiredTime: Long
        get() = sharedPreferences.getLong(
            stockTagsExpiredTimeKey,
            Calendar.getInstance(Locale.TAIWAN).timeInMillis
        )
        set(value) {
            sharedPreferences.edit().putLong(stockTagsExpiredTimeKey, value).apply()
        }

    override var notesTags: List<String>
        get() {
            // A string set keeps neither order nor duplicates, so storing ["b", "a", "b"] reads
            // back as two items in no fixed order.
            return sharedPreferences.getStringSet(notesTagsKey, setOf())?.toList() ?: listOf()
        }
        set(value) {
            sharedPreferences.edit().apply {
                putStringSet(notesTagsKey, value.toSet())
                apply()
            }
        }

    override var userRank: Author.UserRanking
        get() {
            // Normal is both the default for an unset key and the fallback when getString returns
            // null.
            val ranking = Author.UserRanking.Normal
            val name = sharedPreferences.getString(
                userRankKey,
                ranking.name
            ) ?: ranking.name
            // valueOf throws IllegalArgumentException when the stored text matches no UserRanking
            // constant, for example after a constant is renamed.
            return Author.UserRanking.valueOf(name)
        }
        set(value) {
            sharedPreferences.edit().putString(
                userRankKey,
                value.name
            ).apply()
        }

    /**
     * Reads false until a value has been stored.
     */
    override var isProUser: Boolean
        get() = sharedPreferences.getBoolean(isProUserKey, false)
        set(value) {
            sharedPreferences.edit().apply {
                putBoolean(isProUserKey, value)
                apply()
            }
        }
}
