/*
 * Contract for stock search by query and source, returning a Result.
 */
package com.privovio.cunstomgroup.model.search

import com.privovio.cunstomgroup.model.search.room.StockSourceType

interface ISearchApi {
    suspend fun search(queryKey: String, stockSourceType: StockSourceType): Result<List<SearchResultEntry>>
}
