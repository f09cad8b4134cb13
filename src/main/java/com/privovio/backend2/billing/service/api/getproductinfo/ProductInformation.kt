package com.privovio.backend2.billing.service.api.getproductinfo

import com.google.gson.annotations.SerializedName

/**
 * A product the company sells, by its store id.
 */
data class ProductInformation(
    @SerializedName("ProductId")
    val productId: String?,
    @SerializedName("Name")
    val name: String?
)
