/*
 * Holds the IsSuccess flag of a leave-channel reply, which Gson maps from the IsSuccess key.
 */
package com.privovio.backend2.galdavik.service.api.leavechannel

import com.google.gson.annotations.SerializedName

data class LeaveChannelResponse(

    @SerializedName("IsSuccess")
    val isSuccess: Boolean?
) {
    /**
     * Prints only isSuccess, which may be null.
     */
    override fun toString(): String {
        return buildString {
            append("LeaveChannelResponse(")
            append("isSuccess=$isSuccess")
            append(")")
        }
    }
}
