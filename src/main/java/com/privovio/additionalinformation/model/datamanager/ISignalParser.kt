/*
 * Contract that turns a channel id, comm key, meet flag and signal time into a list of raw string
 * values.
 */
package com.privovio.additionalinformation.model.datamanager

interface ISignalParser {

    fun generateSignalRawValue(
        channelId: String,
        commKey: String,
        isMeet: String,
        signalTime: String
    ): List<String>

    companion object {
        const val COMMKEY_POSITION = 0
        const val SIGNAL_TIME_POSITION = 1
        const val IS_MEET_DEFAULT = "False"
        const val IS_MEET_SHIFT_COUNT = 2
    }
}
