/*
 * Declares a stream of popular stocks, defaulting to six stocks of market type 0 with no excluded
 * keys.
 */
package com.privovio.cunstomgroup.model.search.popular.usecase

import com.privovio.backend2.galdavik.service.api.getpopularstocks.responsebody.PopularStock
import kotlinx.coroutines.flow.Flow

interface PopularSearchUseCase {

    fun getPopularStock(
        count: Int = 6, marketType: Int = 0, excludeCondition: Set<String> = setOf()
    ): Flow<List<PopularStock>>
}
