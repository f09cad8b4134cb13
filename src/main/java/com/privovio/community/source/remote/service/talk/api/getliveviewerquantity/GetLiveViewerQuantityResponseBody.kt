/*
 * Gson reads the viewer-count reply under its capitalised JSON keys, and it is turned into the
 * public GetLiveViewerQuantity.
 */
package com.privovio.community.source.remote.service.talk.api.getliveviewerquantity

import com.google.gson.annotations.SerializedName
import com.privovio.backend2.base.model.response.error.IWithError

internal data class GetLiveViewerQuantityResponseBody(
    @SerializedName("Quantity")
    val quantity: Int?,
    @SerializedName("ResponseCode")
    val responseCode: Int?,
    @SerializedName("ResponseMsg")
    val responseMsg: String?
) : IWithError<GetLiveViewerQuantity> {

    /**
     * Only quantity is carried over, and a null stays null.
     */
    override fun toRealResponse(): GetLiveViewerQuantity = GetLiveViewerQuantity(quantity)
}
