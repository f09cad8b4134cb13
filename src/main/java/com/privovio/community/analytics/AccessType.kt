/*
 * Maps a pro flag to the PRO or FREE access type, each carrying its string value.
 */
package com.privovio.community.analytics

enum class AccessType(val value: String) {
    FREE("free"),
    PRO("pro");

    companion object {
        fun getType(isPro: Boolean): AccessType {
            return if (isPro) {
                PRO
            } else {
                FREE
            }
        }
    }
}
