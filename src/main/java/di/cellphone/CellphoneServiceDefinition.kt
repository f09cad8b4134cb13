/*
 * Creates the CellphoneService HTTP client from the Retrofit instance registered under
 * BACKEND2_RETROFIT.
 */
package di.cellphone

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.cellphone.service.CellphoneService
import org.koin.core.definition.Definition
import retrofit2.Retrofit

/**
 * The proxy uses that Retrofit's client, converter and base URL.
 */
val CellphoneServiceDefinition: Definition<CellphoneService> = {
	get<Retrofit>(qualifier = BACKEND2_RETROFIT).create(
		CellphoneService::class.java
	)
}
