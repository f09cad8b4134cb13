package com.privovio.almevia.module.service.base

/**
 * A request that runs in the background and reports to its [OnServiceResult].
 */
interface GetServiceContract<Param, Result> {
    fun setResultEvent(event: OnServiceResult<Result>)

    /** Starts the request and hands this service to [serviceManager], which may cancel it. */
    fun startGetServiceBackgroundThread(param: Param, serviceManager: ServiceManager)

    fun startGetServiceBackgroundThread(param: Param)

    fun cancelService()
}
