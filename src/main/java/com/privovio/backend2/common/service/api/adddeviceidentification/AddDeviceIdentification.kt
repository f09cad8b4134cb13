/*
 * The reply to addDeviceIdentification: IsSuccess, which is null when absent, plus any server
 * error carried in the body.
 */
package com.privovio.backend2.common.service.api.adddeviceidentification

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

data class AddDeviceIdentification(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean?
) : CMoneyError()
