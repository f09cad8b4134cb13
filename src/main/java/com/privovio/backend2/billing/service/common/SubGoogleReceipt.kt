/*
 * A subscription purchase sent to the recovery call, serialized under the PurchaseToken and
 * ProductId keys.
 */
package com.privovio.backend2.billing.service.common

import com.google.gson.annotations.SerializedName

data class SubGoogleReceipt(
    @SerializedName("PurchaseToken")
    val purchaseToken: String,
    @SerializedName("ProductId")
    val productId: String
)
