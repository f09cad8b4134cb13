/*
 * Reads a leave-channel reply that may also carry error fields from its base class. toRealResponse
 * narrows it to the plain LeaveChannelResponse.
 */
package com.privovio.backend2.galdavik.service.api.leavechannel

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

data class LeaveChannelResponseWithError(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean?
) : CMoneyError(), IWithError<LeaveChannelResponse> {
    /**
     * Passes isSuccess through as it is, so a null flag stays null.
     */
    override fun toRealResponse(): LeaveChannelResponse {
        return LeaveChannelResponse(
            isSuccess = isSuccess
        )
    }

    /**
     * Lists only isSuccess, leaving inherited error fields out of the text.
     */
    override fun toString(): String {
        return buildString {
            append("LeaveChannelResponseWithError(")
            append("isSuccess=$isSuccess")
            append(")")
        }
    }

}
