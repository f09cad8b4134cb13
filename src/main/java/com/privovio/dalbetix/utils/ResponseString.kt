/*
 * Holds fixed display label strings, grouped by feature, as compile-time constants in a companion
 * object.
 */
package com.privovio.dalbetix.utils

class ResponseString {
    companion object {
        /*持股部分的持股變動*/
        const val INTERNAL_SHARE_HOLDER_UP = "增加"
        const val INTERNAL_SHARE_HOLDER_SAME = "不變"
        const val INTERNAL_SHARE_HOLDER_DOWN = "減少"

        /*融券部分券源變動*/
        const val OUT_VALUE_UP = "成長"
        const val OUT_VALUE_SAME = "平穩"
        const val OUT_VALUE_DOWN = "衰退"

        /*五日乖離*/
        const val RIVE_UP = "向上"
        const val RIVE_SAME = "持平"
        const val RIVE_DOWN = "向下"

        /*走勢圖上顯示*/
        const val REWORD_UP = "上升"
        const val REWORD_DOWN = "下滑"

        /*主力成本*/
        const val ATTENTION_HIGH = "高"
        const val ATTENTION_MEDDLE = "中"
        const val ATTENTION_LOW = "低"

        /*最新一日資金動向 買盤*/
        const val BUY_UP = "買盤增加"
        const val BUY_DOWN = "買盤減緩"

        /*最新一日資金動向 賣壓*/
        const val SELL_UP = "賣壓增加"
        const val SELL_DOWN = "賣壓減緩"

        /**
         * These three reuse the exact texts of the OUT_VALUE constants, so comparing a string
         * against both groups cannot tell which group it came from.
         */
        const val PROFIT_UP = "成長"
        const val PROFIT_SAME = "平穩"
        const val PROFIT_DOWN = "衰退"

        /* 股票雷達 上升下滑*/
        const val NET_WORTH_UP = "上升"
        /**
         * Same texts as REWORD_UP and REWORD_DOWN.
         */
        const val NET_WORTH_DOWN = "下滑"

        /**
         * Seven valuation labels; an equality check against them must match the text character for
         * character.
         */
        const val VALUE_INTERVAL_HIGH = "偏高"
        const val VALUE_INTERVAL_HIGHEST = "高估"
        const val VALUE_INTERVAL_LOW = "偏低"
        const val VALUE_INTERVAL_LOWEST = "低估"
        const val VALUE_INTERVAL_NORMAL = "合理"
        const val VALUE_INTERVAL_WARNING = "警示"
        const val VALUE_INTERVAL_NO_DATA = "不評價"
    }

}
