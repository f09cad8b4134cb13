/*
 * log discards both arguments, so calls to it produce no output.
 */
package com.privovio.dalbetix.utils

class Logger {
    companion object {
        fun log(key: String, text: String) {
            // 目前不輸出任何紀錄
        }
    }
}
