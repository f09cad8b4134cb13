/*
 * Pairs each constant with a label and builds the matching analytics event, choosing the free or
 * VIP class by a flag.
 */
package com.privovio.dalbetix.model.flurryevent.otherpageevent

import com.privovio.android_analytics.Event

enum class OtherPageEventEnum(val value: String) {

    LOG_OUT("登出"),

    UPGRADE("升級專業版"),

    SHARE("分享給好友"),

    LESSON("近期課程"),

    FB("小華粉絲專頁"),

    DREAM_PLAYER("小華追夢玩家"),

    LIKE("APP評分"),

    ADVICE("給我們建議"),

    MEMBER("會員中心"),

    TUTORIAL("APP新手導覽"),

    CUSTOMER_SERVICE("線上客服"),

    GROUP("小華專屬社團"),

    TEACHER("APP新手教學"),

    INVEST_NOTE("小華投資誌")
    ;
    /**
     * true gives FreeOtherPageEvent and false gives VipOtherPageEvent, both with this entry's
     * label; for example, SHARE.getEvent(false) reports "分享給好友" and logs right away.
     */
    fun getEvent(isFree : Boolean): Event{
        return if (isFree){
            FreeOtherPageEvent(this.value)
        }else{
            VipOtherPageEvent(this.value)
        }
    }
}
