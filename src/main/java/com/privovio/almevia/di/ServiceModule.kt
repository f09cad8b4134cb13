/*
 * Registers one shared instance each of the device-token getter and the cloud-message-token
 * getter, so every injection of either interface gets the same object.
 */
package com.privovio.almevia.di

import almevia.di.definitions.CloudMessageTokenGetterDefinition
import almevia.di.definitions.DeviceTokenGetterDefinition
import com.privovio.almevia.module.async.IGetCloudMessageToken
import com.privovio.almevia.module.async.IGetDeviceToken
import org.koin.dsl.module

val loginServiceModule = module {
    single<IGetDeviceToken> { DeviceTokenGetterDefinition(this, it) }
    single<IGetCloudMessageToken> { CloudMessageTokenGetterDefinition(this, it) }
}
