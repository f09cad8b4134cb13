/*
 * Holds marquee remote config: an integer status plus text and link, with a Type enum that maps
 * status codes to display modes.
 */
package com.privovio.dalbetix.model.remoteconfig

data class MarqueeRemoteConfigData(
    val status: Int,
    val contentText: String,
    val contentLink: String
) {

    enum class Type(val typeValue: Int) {
        CLOSE(0),
        FIRST_EVERYDAY(1),
        EVERY_TIME(2),
        ONCE_UNTIL_CHANGE(3);

        companion object {
            /**
             * Scans values() linearly and returns null for any code outside 0 to 3, such as 4.
             */
            fun getFromInt(statusCode: Int): Type? {
                for (value in values()) {
                    if (statusCode == value.typeValue) {
                        return value
                    }
                }
                return null
            }
        }
    }
}
