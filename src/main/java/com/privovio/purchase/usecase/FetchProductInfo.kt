package com.privovio.purchase.usecase

import com.privovio.backend2.billing.service.BillingWeb

/**
 * Fetch product info from the billing backend.
 */
internal suspend fun fetchProductInfo(
    billingWeb: BillingWeb
) = billingWeb.getProductInfo()
