/*
 * Maps the type of a deep link to one entry of this enum. Each entry has two overloads that build
 * a CustomDynamicLinkInfo, one from the query parameters of a Uri and one from a DynamicLinkInfo.
 * The companion lookups pick the entry whose value equals the type and delegate to it. The Uri
 * overloads check that the parameters each entry needs are present and return null otherwise,
 * while the DynamicLinkInfo overloads copy all five fields without checks.
 */
package com.privovio.dalbetix.model.dynamiclink

import android.net.Uri

import com.privovio.dalbetix.model.DynamicLinkInfo

/**
 * 深連結 解析接口 & uri解析
 */
enum class DynamicBehavior(val value: String) {
    JUMP_TO_MAIN("main") {
        override fun getDynamicLinkInfo(uri: Uri): CustomDynamicLinkInfo? {
            // A missing or non-numeric tab, such as tab=abc, gives null, so no link info is made
            // without a tab number.
            val tabInt = uri.getQueryParameter(KEY_TAB)?.toIntOrNull()
            tabInt?.let {
                return CustomDynamicLinkInfo(
                    JumpActionEnum.JUMP_TO_MAIN,
                    tabIndex = tabInt
                )
            } ?: run {
                return null
            }
        }

        override fun getDynamicLinkInfo(dynamicLinkInfo: DynamicLinkInfo): CustomDynamicLinkInfo? {
            return CustomDynamicLinkInfo(
                JumpActionEnum.JUMP_TO_MAIN,
                tabIndex = dynamicLinkInfo.tab,
                stockId = dynamicLinkInfo.stockId,
                subPage = dynamicLinkInfo.subPage,
                nid = dynamicLinkInfo.nid
            )
        }
    },
    JUMP_TO_STOCK("stock") {
        override fun getDynamicLinkInfo(uri: Uri): CustomDynamicLinkInfo? {
            // Both sub and stockid must be present, and if either is missing the link yields null.
            // Their values are not checked against the SUB_STRING constants, so an unknown sub
            // falls back later in getDefaultStockTabPosition.
            val subPage = uri.getQueryParameter(KEY_SUB_PAGE)
            subPage?.let {
                val stockId = uri.getQueryParameter(KEY_STOCK_ID)
                stockId?.let {
                    return CustomDynamicLinkInfo(
                        JumpActionEnum.JUMP_TO_STOCK,
                        subPage = subPage,
                        stockId = stockId
                    )
                } ?: run {
                    return null
                }
            } ?: run {
                return null
            }
        }

        override fun getDynamicLinkInfo(dynamicLinkInfo: DynamicLinkInfo): CustomDynamicLinkInfo? {
            return CustomDynamicLinkInfo(
                JumpActionEnum.JUMP_TO_STOCK,
                tabIndex = dynamicLinkInfo.tab,
                stockId = dynamicLinkInfo.stockId,
                subPage = dynamicLinkInfo.subPage,
                nid = dynamicLinkInfo.nid
            )
        }
    },
    JUMP_TO_ARTICLE("article") {
        override fun getDynamicLinkInfo(uri: Uri): CustomDynamicLinkInfo? {
            val nid = uri.getQueryParameter(KEY_NID)
            nid?.let {
                // Only nid is required, and the result carries no tab or stock.
                return CustomDynamicLinkInfo(JumpActionEnum.JUMP_TO_ARTICLE, nid = nid)
            } ?: run {
                return null
            }
        }

        override fun getDynamicLinkInfo(dynamicLinkInfo: DynamicLinkInfo): CustomDynamicLinkInfo? {
            return CustomDynamicLinkInfo(
                JumpActionEnum.JUMP_TO_ARTICLE,
                tabIndex = dynamicLinkInfo.tab,
                stockId = dynamicLinkInfo.stockId,
                subPage = dynamicLinkInfo.subPage,
                nid = dynamicLinkInfo.nid
            )
        }

    },
    JUMP_TO_PAGE("page") {
        override fun getDynamicLinkInfo(uri: Uri): CustomDynamicLinkInfo? {
            val to = uri.getQueryParameter(KEY_TO)
            to?.let {
                // Page links reuse JUMP_TO_MAIN with the to value as subPage and no tabIndex, so
                // getDefaultMainTabItemEnum resolves them to SELECT_STOCK.
                return CustomDynamicLinkInfo(JumpActionEnum.JUMP_TO_MAIN, subPage = to)
            } ?: run {
                return null
            }
        }

        override fun getDynamicLinkInfo(dynamicLinkInfo: DynamicLinkInfo): CustomDynamicLinkInfo? {
            return CustomDynamicLinkInfo(
                JumpActionEnum.JUMP_TO_MAIN,
                tabIndex = dynamicLinkInfo.tab,
                stockId = dynamicLinkInfo.stockId,
                subPage = dynamicLinkInfo.subPage,
                nid = dynamicLinkInfo.nid
            )
        }
    };

    abstract fun getDynamicLinkInfo(uri: Uri): CustomDynamicLinkInfo?
    abstract fun getDynamicLinkInfo(dynamicLinkInfo: DynamicLinkInfo): CustomDynamicLinkInfo?

    companion object {
        //參數
        private const val KEY_TO = "to"
        private const val KEY_TAB = "tab"
        private const val KEY_SUB_PAGE = "sub"
        private const val KEY_STOCK_ID = "stockid"
        private const val KEY_NID = "nid"
        private const val KEY_JUMP_ACTION_TYPE = "type"

        /**
         * 取得深連結的行為
         * @param dynamicLinkInfo dynamic link params
         * @return CustomDynamicLinkInfo?
         */
        fun getDynamicBehaviorFromDynamicLinkInfo(dynamicLinkInfo: DynamicLinkInfo): CustomDynamicLinkInfo? {
            val type = dynamicLinkInfo.type

            // Returns on the first entry whose value equals type and continues past the rest. A
            // null or unmatched type ends the loop and gives null. The values are distinct, so at
            // most one entry matches.
            for (i in 0 until values().count()) {
                return if (type == values()[i].value)
                    values()[i].getDynamicLinkInfo(dynamicLinkInfo)
                else
                    continue
            }

            return null
        }

        /**
         * 取得深連結的行為
         * @param uri dynamic link uri
         * @return CustomDynamicLinkInfo?
         */
        fun getDynamicBehaviorFromUri(uri: Uri?): CustomDynamicLinkInfo? {
            val type = uri?.getQueryParameter(KEY_JUMP_ACTION_TYPE)

            // A null uri gives a null type, which equals no entry value, so the uri!! below is
            // only reached with a non-null uri. A matching type whose required parameters are
            // missing still yields null rather than trying another entry.
            for (i in 0 until values().count()) {
                return if (type == values()[i].value)
                    values()[i].getDynamicLinkInfo(uri = uri!!)
                else
                    continue
            }

            return null
        }
    }
}
