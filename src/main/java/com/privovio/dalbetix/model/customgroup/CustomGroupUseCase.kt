/*
 * Contract for fetching one RecommendIndexData wrapped in a Result.
 */
package com.privovio.dalbetix.model.customgroup

interface CustomGroupUseCase {
    suspend fun getRecommendIndexData(): Result<RecommendIndexData>
}
