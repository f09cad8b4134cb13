/*
 * Gson reads the JSON key "Image" into image, which stays null when the key is missing.
 */
package com.privovio.backend2.galdavik.service.api.getstockpicture

import com.google.gson.annotations.SerializedName

data class GetStockPictureResponse(
    @SerializedName("Image")
    val image: String?
) {
    override fun toString(): String {
        return "GetStockPictureResponse(image=$image)"
    }
}
