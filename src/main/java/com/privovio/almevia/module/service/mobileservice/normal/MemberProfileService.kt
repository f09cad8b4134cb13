/*
 * Fetches a member profile through the common web client and copies it into a MemberProfile with
 * no nullable fields. request returns a failure when the call fails or yields null, carrying the
 * web call's exception or a generic one. Otherwise each missing field is replaced by a default.
 */
package com.privovio.almevia.module.service.mobileservice.normal

import com.privovio.backend2.common.service.CommonWeb
import com.privovio.almevia.module.service.base.Backend2Service
import org.koin.core.get

class MemberProfileService : Backend2Service<Unit, MemberProfileService.MemberProfile>() {

    private val commonWeb: CommonWeb = get()

    public override suspend fun request(param: Unit): Result<MemberProfile> {
        val result = commonWeb.getMemberProfile()
        return if (result.isSuccess && result.getOrNull() != null) {
            try {
                val body = result.getOrNull()
                // The defaults are -1 for responseCode, 0 for channelId, false for both Facebook
                // flags and an empty string for the text fields, so a caller cannot tell a missing
                // value from a real one equal to its default.
                val response = MemberProfile(
                    responseCode = body?.responseCode ?: -1,
                    channelId = body?.channelId ?: 0L,
                    nickName = body?.nickName ?: "",
                    email = body?.email ?: "",
                    imagePath = body?.imagePath ?: "",
                    hasBindedFb = body?.hasBindedFb ?: false,
                    isUseFbImage = body?.isUseFbImage ?: false,
                    fBImage = body?.fBImage ?: "",
                    channelImage = body?.channelImage ?: ""
                )
                Result.success(response)
            } catch (exception: Exception) {
                Result.failure(exception)
            }
        } else {
            Result.failure(result.exceptionOrNull() ?: Exception("Unknown exception"))
        }
    }

    class MemberProfile(
        val responseCode: Int,
        val channelId: Long,
        val nickName: String,
        val email: String,
        val imagePath: String,
        val hasBindedFb: Boolean,
        val isUseFbImage: Boolean,
        val fBImage: String,
        val channelImage: String
    )

}
