package com.privovio.backend2.trial.service.api.checktrialtime

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

/**
 * @param timeRemaining seconds left of the member's trial, 0 once it has run out
 */
data class CheckTrialTimeResponseBody(
    @SerializedName("TimeRemaining")
    val timeRemaining: Long?
) : CMoneyError()
