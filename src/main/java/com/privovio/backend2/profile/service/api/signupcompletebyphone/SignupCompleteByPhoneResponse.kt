/*
 * Plain sign-up result, where memberPk is null when the reply omits MemberPk.
 */
package com.privovio.backend2.profile.service.api.signupcompletebyphone

import com.google.gson.annotations.SerializedName

data class SignupCompleteByPhoneResponse(
    @SerializedName("MemberPk")
    val memberPk: Long?
)
