/*
 * Maps a tab position to a page.
 */
package com.privovio.dalbetix.view.stock.tabfragment.baseinfo

enum class BaseInfoFragmentPageEnum(val position : Int){
    EARNING(0),
    BOOK(1);

    companion object{
        /**
         * Scans the values in order. For example, 1 gives BOOK, while an unmatched position such
         * as 7 falls back to EARNING.
         */
        fun parsePagePositionToEnum(position : Int): BaseInfoFragmentPageEnum{
            BaseInfoFragmentPageEnum.values().forEach {
                if(position == it.position){
                    return it
                }
            }
            return EARNING
        }
    }
}
