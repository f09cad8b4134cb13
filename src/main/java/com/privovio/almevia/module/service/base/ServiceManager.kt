package com.privovio.almevia.module.service.base

/**
 * Keeps the services a screen started, so that it can cancel them all.
 */
interface ServiceManager {
    val serviceCollection: List<GetServiceContract<*, *>>

    fun addService(service: GetServiceContract<*, *>)

    fun cancelServices()
}
