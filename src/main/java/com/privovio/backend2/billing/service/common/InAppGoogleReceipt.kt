package com.privovio.backend2.billing.service.common

import com.google.gson.annotations.SerializedName

/**
 * A Google Play purchase to verify; [isFulfilled] once the server has credited it.
 */
data class InAppGoogleReceipt(
    @SerializedName("PurchaseToken")
    val purchaseToken: String,
    @SerializedName("ProductId")
    val productId: String,
    @SerializedName("IsFulfilled")
    val isFulfilled: Boolean = false
)
