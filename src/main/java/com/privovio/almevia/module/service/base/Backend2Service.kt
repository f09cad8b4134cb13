/*
 * Runs a subclass's suspend request on a background dispatcher and hands the outcome to one
 * registered OnServiceResult on the main thread. The listener is read only after the request
 * finishes, so setResultEvent must be called before then. Otherwise the outcome goes to a no-op
 * listener. The Job of each started request is kept so cancelService can cancel any that are still
 * running.
 */
package com.privovio.almevia.module.service.base

import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.almevia.module.response.ErrorResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.Koin
import org.koin.core.KoinComponent
import java.security.NoSuchAlgorithmException

/**
 * GetService<Param, Result> 的實作物件
 */
abstract class Backend2Service<Param, Result> : GetServiceContract<Param, Result>,
    KoinComponent {

    /**
     * Starts as a no-op, so outcomes that arrive before setResultEvent are dropped instead of
     * failing.
     */
    private var onServiceResult: OnServiceResult<Result> = EmptyOnServiceResult()

    /**
     * 所有開啟過的 Job
     */
    private val jobs = ArrayList<Job>()

    /**
     * 執行實際的請求並回傳結果
     */
    @Throws(NoSuchAlgorithmException::class)
    abstract suspend fun request(param: Param): kotlin.Result<Result>

    /**
     * The request runs on Dispatchers.Default and the callbacks run on Main. A success delivers
     * its value. A ServerException becomes an ErrorResponse built from its code and message. Any
     * other failure, or an exception thrown inside a callback, is caught and passed to
     * onException.
     */
    private fun launchRequest(param: Param) {
        jobs +=
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    val result = withContext(Dispatchers.Default) { request(param) }
                    if (result.isSuccess) {
                        onServiceResult.onResponse(result.getOrThrow())
                    } else {
                        val exception = result.exceptionOrNull()
                        if (exception !is ServerException) {
                            // Any failure other than ServerException is rethrown and is
                            // reported through onException below.
                            throw exception as? Exception ?: Exception("Unknown exception", exception)
                        }
                        onServiceResult.onServerError(
                            ErrorResponse(ErrorResponse.Error(exception.code, exception.message))
                        )
                    }
                } catch (exception: Exception) {
                    onServiceResult.onException(exception)
                }
            }.apply { start() }
    }

    override fun setResultEvent(event: OnServiceResult<Result>) {
        this.onServiceResult = event
    }

    /**
     * Launches first, then registers this service with the given manager.
     */
    override fun startGetServiceBackgroundThread(param: Param, serviceManager: ServiceManager) {
        launchRequest(param)
        serviceManager.addService(this)
    }

    override fun startGetServiceBackgroundThread(param: Param) {
        launchRequest(param)
    }

    /**
     * Cancels only the jobs that are still active. Finished jobs are skipped.
     */
    override fun cancelService() {
        jobs.forEach { job ->
            if (job.isActive) {
                job.cancel()
            }
        }
    }
}
