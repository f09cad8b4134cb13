package com.privovio.dalbetix.model.remoteconfig

/**
 * 廣告視窗 ; Remote Config
 * @param type 廣告視窗種類
 * @param button1Text 按鈕一文字
 * @param button2Text 按鈕二文字
 * @param notifyUrl 廣告內web連結
 * @param notifyImage 廣告內圖片連結
 * @param notifyStatus 廣告內狀態
 */
data class AdWindowRemoteConfigData(
    val type: Int,
    val button1Text: String? = null,
    val button2Text: String,
    val notifyUrl: String,
    val notifyImage: String,
    val notifyStatus: Int
) {

    /**
     * 廣告視窗 ; 種類enum
     * @param typeValue 種類
     */
    enum class TYPE (val typeValue: Int){
        /**
         * The constants map the Int in type: 1 is TWO_BUTTON, 2 is ONE_BUTTON. Each constant's
         * type returns its typeValue.
         */
        TWO_BUTTON(1) {
            override val type: Int
                get() = typeValue
        },
        ONE_BUTTON(2) {
            override val type: Int
                get() = typeValue
        };
        abstract val type: Int
    }
}
