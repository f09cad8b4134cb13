package app.di.definitions2

import com.privovio.backend2.common.service.CommonWeb
import com.privovio.dalbetix.view.accessweb.AccessUrlRepositoryImpl
import org.koin.core.definition.Definition

/**
 * 開webView
 */
val AccessUrlRepositoryDefinition: Definition<AccessUrlRepositoryImpl> = {
    AccessUrlRepositoryImpl(get<CommonWeb>())
}
