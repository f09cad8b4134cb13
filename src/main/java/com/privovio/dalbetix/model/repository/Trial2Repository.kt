/*
 * Passes the trial key to TrialWeb.checkTrialTime and returns its Result unchanged, adding no
 * caching or checks of its own.
 */
package com.privovio.dalbetix.model.repository

import com.privovio.backend2.trial.service.TrialWeb
import com.privovio.backend2.trial.service.api.checktrialtime.CheckTrialTimeResponseBody

class Trial2Repository constructor(private val trialWeb: TrialWeb) {

    suspend fun checkTrialTime(trialKey: String): Result<CheckTrialTimeResponseBody> {
        return trialWeb.checkTrialTime(trialKey)
    }

}
