/*
 * Holds one product's details (id, type, price text, currency, price_amount_micros, title,
 * description) and builds them from JSON strings or from a Bundle. Both factories read the same
 * seven keys. When input is absent or incomplete they return null rather than a partial result.
 */
package com.privovio.dalbetix.view.purchase.purchasemodule

import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject

class CMoneySkuDetail(
    val productId: String,
    val type: String,
    val price: String,
    val price_currency: String,
    val price_amount_micros: Long,
    val title: String,
    val description: String
) {

    companion object {

        /**
         * Parses each string as a JSON object. A single malformed string or missing key makes the
         * whole call return null instead of skipping that item, so callers get every detail or
         * none. A null list returns null, and an empty list returns an empty list.
         */
        fun fromArrayList(detailList: ArrayList<String>?): ArrayList<CMoneySkuDetail>? {
            if (detailList == null) {
                return null
            }
            val ary = ArrayList<CMoneySkuDetail>()
            for (item in detailList) {
                try {
                    // A missing key or an unparseable value throws JSONException, which the catch
                    // below turns into null for the whole list.
                    val json = JSONObject(item)
                    val productId = json.getString("productId") ?: return null
                    val type = json.getString("type") ?: return null
                    val price = json.getString("price") ?: return null
                    val priceCurrency = json.getString("price_currency") ?: return null
                    val priceAmount = json.getLong("price_amount_micros")
                    val title = json.getString("title") ?: return null
                    val description = json.getString("description") ?: return null

                    ary.add(
                        CMoneySkuDetail(
                            productId, type, price,
                            priceCurrency, priceAmount, title, description
                        )
                    )
                } catch (ex: JSONException) {
                    return null
                }
            }

            return ary
        }

        /**
         * Unlike the JSON path, a missing price_amount_micros does not fail here, because
         * Bundle.getLong returns 0 for an absent key. Any absent string key still returns null.
         */
        fun fromBundle(bundle: Bundle?): CMoneySkuDetail? {
            if (bundle == null) {
                return null
            }

            val productId = bundle.getString("productId") ?: return null
            val type = bundle.getString("type") ?: return null
            val price = bundle.getString("price") ?: return null
            val priceCurrency = bundle.getString("price_currency") ?: return null
            val priceAmount = bundle.getLong("price_amount_micros")
            val title = bundle.getString("title") ?: return null
            val description = bundle.getString("description") ?: return null

            return CMoneySkuDetail(
                productId, type, price,
                priceCurrency, priceAmount, title, description
            )
        }
    }
}
