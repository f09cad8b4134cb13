/*
 * Holds one chosen icon and converts a remote config number to an IconEnum: 1 gives DOUBLE_11,
 * while 0 and every other value give DEFAULT.
 */
package com.privovio.dalbetix.icon

/**
 * @param iconEnum 圖示
 */
data class IconRemoteConfigData(val iconEnum: IconEnum) {

    companion object {

        /**
         * 圖示 配合 remote config
         */
        fun toIconEnum(configValue: Long): IconEnum {
            return when (configValue) {
                0L -> {
                    IconEnum.DEFAULT
                }
                1L -> {
                    IconEnum.DOUBLE_11
                }
                else -> IconEnum.DEFAULT
            }
        }
    }

}
