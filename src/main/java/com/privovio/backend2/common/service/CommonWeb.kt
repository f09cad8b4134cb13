package com.privovio.backend2.common.service

import com.privovio.backend2.common.service.api.adddeviceidentification.AddDeviceIdentification
import com.privovio.backend2.common.service.api.getaccesstoken.GetAccessToken
import com.privovio.backend2.common.service.api.getmemberprofile.GetMemberProfile
import com.privovio.backend2.common.service.api.responsecode.ResponseCodeResult

interface CommonWeb {
    suspend fun getAccessToken(): Result<GetAccessToken>
    suspend fun getMemberProfile(): Result<GetMemberProfile>
    /** Turns the signed-in guest into a member with this e-mail account and password. */
    suspend fun registerByEmail(account: String, password: String): Result<ResponseCodeResult>
    /** Sends the password mail of the account [memberId] (its e-mail). */
    suspend fun forgotPasswordForEmail(memberId: String): Result<ResponseCodeResult>
    /** Records this device's identification (the advertising id) for the member. */
    suspend fun addDeviceIdentification(identification: String): Result<AddDeviceIdentification>
}
