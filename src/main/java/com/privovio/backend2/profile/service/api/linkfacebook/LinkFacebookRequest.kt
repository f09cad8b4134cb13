/*
 * Body of linkFacebook, whose single field goes out as Token.
 */
package com.privovio.backend2.profile.service.api.linkfacebook

import com.google.gson.annotations.SerializedName

data class LinkFacebookRequest(
    @SerializedName("Token")
    val token: String
)
