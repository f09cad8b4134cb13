package di.billing

import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.billing.service.BillingWebImpl
import com.google.gson.Gson
import org.koin.core.definition.Definition

/**
 * Arguments are positional: service by type, then Gson, then the BACKEND2_SETTING binding.
 */
val BillingDefinition: Definition<BillingWebImpl> = {
	// Gson is resolved before the service and the setting
	val gson: Gson = get(qualifier = BACKEND2_GSON)
	BillingWebImpl(
		get(),
		gson,
		get(qualifier = BACKEND2_SETTING)
	)
}
