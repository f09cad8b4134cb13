/*
 * Builds CellphoneWebImpl from the service, the setting and the Gson held in the Koin scope.
 */
package di.cellphone

import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.cellphone.service.CellphoneWebImpl
import org.koin.core.definition.Definition

/**
 * Each get() takes its type from the parameter position, so swapping the qualified arguments would
 * look up the wrong type at runtime.
 */
val CellphoneDefinition: Definition<CellphoneWebImpl> = {
	CellphoneWebImpl(get(), get(qualifier = BACKEND2_SETTING), get(qualifier = BACKEND2_GSON))
}
