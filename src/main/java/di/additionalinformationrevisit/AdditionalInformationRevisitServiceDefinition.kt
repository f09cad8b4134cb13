/*
 * Creates the AdditionalInformationRevisitService HTTP client from the Retrofit instance
 * registered under BACKEND2_RETROFIT.
 */
package di.additionalinformationrevisit

import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitService
import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import org.koin.core.definition.Definition
import retrofit2.Retrofit

/**
 * Retrofit.create returns a proxy whose methods issue the requests that the interface annotations
 * describe.
 */
val AdditionalInformationRevisitServiceDefinition:
        Definition<AdditionalInformationRevisitService> =
    {
        val retrofit: Retrofit = get(qualifier = BACKEND2_RETROFIT)
        retrofit.create(AdditionalInformationRevisitService::class.java)
    }
