/*
 * Holds the current user's author profile, app id and guid as a parcelable value; its Builder
 * assembles one by reading each field from a CommunitySharedPreferences instance.
 */
package com.privovio.community.variable

import android.os.Parcelable
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.forum.post.head.Author
import kotlinx.android.parcel.Parcelize

@Parcelize
data class User(val author: Author, val appId: Int, val guid: String) : Parcelable {

    class Builder {
        /**
         * Reads each preference property once, when called, so the result reflects the stored
         * values at that moment.
         */
        fun build(sharedPreferences: CommunitySharedPreferences) = User(
            author = Author(
                id = sharedPreferences.authorId,
                profileUrl = sharedPreferences.profileUrl,
                displayName = sharedPreferences.displayName,
                ranking = sharedPreferences.userRank
            ),
            appId = sharedPreferences.appId,
            guid = sharedPreferences.guid
        )
    }

    override fun toString(): String {
        return "User(author=$author, appId=$appId, guid=$guid)"
    }
}
