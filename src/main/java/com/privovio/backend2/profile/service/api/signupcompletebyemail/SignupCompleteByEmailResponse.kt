/*
 * Plain sign-up result, where memberPk is null when the reply omits MemberPk.
 */
package com.privovio.backend2.profile.service.api.signupcompletebyemail

import com.google.gson.annotations.SerializedName

data class SignupCompleteByEmailResponse(
    @SerializedName("MemberPk")
    val memberPk: Long?
)
