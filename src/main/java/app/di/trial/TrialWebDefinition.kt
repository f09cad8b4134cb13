package app.di.trial

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.trial.service.TrialWebImpl
import org.koin.core.definition.Definition

/**
 * Gson and setting resolve by qualifier. The trial service resolves by type.
 */
val TrialWebDefinition: Definition<TrialWebImpl> = {
    TrialWebImpl(
        gson = get(qualifier = gsonQualifier),
        setting = get(qualifier = BACKEND2_SETTING),
        trialService = get()
    )
}
