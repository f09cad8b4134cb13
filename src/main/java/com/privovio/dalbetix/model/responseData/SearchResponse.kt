/*
 * Pairs a search result's key with its display name, both non-null strings.
 */
package com.privovio.dalbetix.model.responseData

data class SearchResponse(val commKey: String,
                          val commName: String)
