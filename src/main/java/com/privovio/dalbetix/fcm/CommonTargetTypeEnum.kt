package com.privovio.dalbetix.fcm

//前往頁面的類型
enum class CommonTargetTypeEnum(val type: Int) {
    None(0), //無前往頁面
    DocNo(1), //前往話題
    RoomId(2), //前往聊天室
    Announcement(3), //前往公告
    WebUrl(4), //前往網頁
    MediaId(5); //前往影音頁

    companion object {
        /**
         * 依據int找到列舉值
         * @param type 類型
         * @return 回傳對應的列舉，找不到則為None
         * */
        fun convertFromInt(type: Int): CommonTargetTypeEnum {
            // Any unknown or future type, including negatives, falls back to None.
            for (value in values()) {
                if (value.type == type) {
                    return value
                }
            }
            return None
        }
    }
}
