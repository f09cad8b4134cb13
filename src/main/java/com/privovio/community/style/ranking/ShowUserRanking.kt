package com.privovio.community.style.ranking

import android.os.Parcelable
import com.privovio.community.variable.forum.post.head.Author
import kotlinx.android.parcel.Parcelize

/**
 * 是否顯示 User 所屬的身分資訊
 *
 * @property showRankingFlag showRanking 資訊存在的 Flag
 */
@Parcelize
data class ShowUserRanking(val showRankingFlag: Int) : Parcelable {

    /**
     * 建構這個 Object 的 constructor
     *
     * 根據 [showRankings] 來建立設定資訊。
     *
     * @param showRankings 這個 set 每個 element 代表哪種身分需要顯示出來
     */
    constructor(showRankings: Collection<Author.UserRanking> = setOf(
        Author.UserRanking.Normal,
        Author.UserRanking.Owner,
        Author.UserRanking.Supervisor
    )) : this(
        showRankings.fold(0) { acc, ranking ->
            acc or ranking.value
        }
    )

    /**
     * 確認某個身分是否需要被顯示
     */
    fun isShowRanking(userRanking: Author.UserRanking): Boolean {
        // Infix `and` binds tighter than `!=`, so this tests whether any bit of the ranking's
        // value is in the flag; an empty collection gives flag 0, showing no ranking.
        return userRanking.value and showRankingFlag != 0
    }
}
