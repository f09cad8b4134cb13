/*
 * Maps Play Billing purchases one to one onto SubGoogleReceipt values holding the token and the
 * first SKU; a purchase with no SKU makes first() throw.
 */
package app.billing.purchase

import com.android.billingclient.api.Purchase
import com.privovio.backend2.billing.service.common.SubGoogleReceipt

object SubGoogleReceiptMapper {
    fun List<Purchase>.toSubReceipts(): List<SubGoogleReceipt> = map { purchase ->
        SubGoogleReceipt(
            purchaseToken = purchase.purchaseToken,
            productId = purchase.skus.first()
        )
    }
}
