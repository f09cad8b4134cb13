/*
 * Turns an article's stock tag entries into parcelable stock tags, each carrying a bull/bear
 * direction and a chart image URL built from its stock key. The nested Builder does the conversion
 * from the article. BullBear maps integer codes to directions and back, falling back to NONE.
 */
package com.privovio.community.variable.forum.post.head

import android.os.Parcelable
import com.privovio.backend2.ocean.service.api.variable.Article
import kotlinx.android.parcel.Parcelize

/**
 * 股票標籤
 *
 * @property stockKey String 股票代號, eg: "2330"
 * @property stockName String 股票名稱, eg: "台積電"
 * @property bullBear BullBear 多空
 */
@Parcelize
data class StockTag(
    val stockKey: String,
    val stockName: String,
    val bullBear: BullBear = BullBear.NONE
): Parcelable {

    class Builder {

        /**
         * Returns null when the article or its tag list is null. It also returns null as soon as
         * any entry, or that entry's key or name, is null, so one incomplete entry discards the
         * whole list. Every built tag keeps the default BullBear.NONE.
         */
        fun build(article: Article?): List<StockTag>? {
            val stockTags = article?.stockTags ?: return null

            // An empty tag list yields an empty list, which is distinct from the null result for
            // missing data.
            return if (stockTags.isEmpty()) {
                emptyList()
            } else {
                val result = mutableListOf<StockTag>()
                for (item in stockTags) {
                    val commKey = item?.commKey ?: return null
                    val commName = item.commName ?: return null
                    val tag = StockTag(commKey, commName)
                    result.add(tag)
                }
                result
            }
        }
    }

    /**
     * Computed on each access by placing stockKey between a fixed prefix and ".png". As a body
     * property it is not written into the parcel.
     */
    val stockImageUrl: String
        get() {
            val prefix = "https://www.stocks.example//follow/static/t/images/stock/dayline/"
            val postfix = ".png"
            return prefix + stockKey + postfix
        }

    enum class BullBear {
        /**
         * 多
         */
        BULL {
            override val value: Int
                get() = 1
        },

        /**
         * 空
         */
        BEAR {
            override val value: Int
                get() = -1
        },

        /**
         * 無
         */
        NONE {
            override val value: Int
                get() = 0
        };

        abstract val value: Int

        companion object {
            /**
             * Matches the integer against each constant's value, for example 1 gives BULL, -1
             * gives BEAR and 5 gives NONE.
             */
            fun getType(value: Int): BullBear {
                return when (value) {
                    BULL.value -> BULL
                    BEAR.value -> BEAR
                    NONE.value -> NONE
                    else -> NONE
                }
            }
        }
    }
}
