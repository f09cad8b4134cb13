/*
 * Sends a device identification string to CommonWeb and reports only whether that succeeded, as an
 * empty completion object in a Result.
 */
package com.privovio.almevia.module.service.mobileservice.normal

import com.privovio.backend2.common.service.CommonWeb
import com.privovio.almevia.module.service.base.Backend2Service
import org.koin.core.get

/**
 * 添加量測碼
 */
internal class AddDeviceTokenService : Backend2Service<String, AddDeviceTokenService.AddDeviceIdentificationComplete>() {

    /**
     * Resolved by Koin at construction, so CommonWeb must be bound before this service is created.
     */
    private val commonWeb: CommonWeb = get()

    class AddDeviceIdentificationComplete()

    override suspend fun request(param: String): Result<AddDeviceIdentificationComplete> {
        return commonWeb.addDeviceIdentification(param).let {
            val successBody = it.getOrNull()
            // A success with a null body falls to the else branch, where exceptionOrNull is null,
            // so the generic "Unknown exception" is returned.
            if (it.isSuccess && successBody != null) {
                try {
                    val complete = AddDeviceIdentificationComplete()
                    Result.success(complete)
                } catch (exception: Exception) {
                    Result.failure(exception)
                }
            } else Result.failure(it.exceptionOrNull() ?: Exception("Unknown exception"))
        }
    }

}
