/*
 * Koin module binding CommonService and CommonWeb as singletons, each built by a factory from
 * app.common.di on first request.
 */
package com.privovio.backend2.common.di

import app.common.di.CommonServiceFactory
import app.common.di.CommonWebFactory
import com.privovio.backend2.common.service.CommonService
import com.privovio.backend2.common.service.CommonWeb
import org.koin.dsl.module

val commonServiceModule = module {
    single<CommonService>(definition = CommonServiceFactory)
    single<CommonWeb>(definition = CommonWebFactory)
}
