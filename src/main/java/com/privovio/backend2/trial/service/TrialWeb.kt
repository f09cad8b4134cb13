package com.privovio.backend2.trial.service

import com.privovio.backend2.trial.service.api.checktrialtime.CheckTrialTimeResponseBody

interface TrialWeb {
    /**
     * How long the signed-in member's trial named [trialKey] still runs.
     */
    suspend fun checkTrialTime(trialKey: String): Result<CheckTrialTimeResponseBody>
}
