/*
 * Decodes the same "Image" field as GetStockPictureResponse while extending a base error type, and
 * converts to that plain type through IWithError.
 */
package com.privovio.backend2.galdavik.service.api.getstockpicture

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

data class GetStockPictureResponseWithError(
    @SerializedName("Image")
    val image: String?
) : CMoneyError(), IWithError<GetStockPictureResponse> {
    /**
     * Only image is carried over; inherited state is left behind.
     */
    override fun toRealResponse(): GetStockPictureResponse {
        return GetStockPictureResponse(image)
    }

    override fun toString(): String {
        return "GetStockPictureResponseWithError(image=$image)"
    }
}
