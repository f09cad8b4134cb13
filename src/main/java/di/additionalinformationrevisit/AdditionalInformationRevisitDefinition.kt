/*
 * Constructs AdditionalInformationRevisitWebImpl from a setting and a service that are resolved
 * from the Koin scope when the definition runs.
 */
package di.additionalinformationrevisit

import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWebImpl
import com.privovio.backend2.base.di.BACKEND2_SETTING
import org.koin.core.definition.Definition

/**
 * The setting must be registered under the BACKEND2_SETTING qualifier, while the service is
 * matched by type alone.
 */
val AdditionalInformationRevisitDefinition: Definition<AdditionalInformationRevisitWebImpl> =
    {
        AdditionalInformationRevisitWebImpl(
            setting = get(qualifier = BACKEND2_SETTING),
            service = get()
        )
    }
