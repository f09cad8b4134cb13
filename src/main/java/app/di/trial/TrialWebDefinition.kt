/*
 * Builds a TrialWebImpl from the backend Gson and setting, both picked by qualifier, and a trial
 * service resolved by type.
 */
package app.di.trial

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.trial.service.TrialWebImpl
import com.privovio.backend2.base.di.BACKEND2_GSON
import org.koin.core.definition.Definition

val TrialWebDefinition: Definition<TrialWebImpl> = {
    TrialWebImpl(
        gson = get(qualifier = BACKEND2_GSON),
        setting = get(qualifier = BACKEND2_SETTING),
        trialService = get()
    )
}
