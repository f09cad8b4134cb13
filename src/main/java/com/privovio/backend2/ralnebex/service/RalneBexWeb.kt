/*
 * Declares the suspend calls that fetch DtnoData by commKey; each reports failure inside its
 * Result instead of throwing.
 */
package com.privovio.backend2.ralnebex.service

import com.privovio.backend2.base.model.response.dtno.DtnoData

/**
 * [RalneBexWebImpl]
 */
interface RalneBexWeb {
    /**
     * 取得dtno的data
     */
    suspend fun getData(commKey: String, type: Int): Result<DtnoData>

    suspend fun getIndexKData(commKey: String, timeRange: Int): Result<DtnoData>
}
