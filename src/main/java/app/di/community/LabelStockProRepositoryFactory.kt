/*
 * Koin definition that builds a LabelStockProRepository from two data sources that are told apart
 * only by their qualifiers.
 */
package app.di.community

import com.privovio.community.di.COMMUNITY_LABEL_STOCK_LOCAL_DATASOURCE
import com.privovio.community.di.COMMUNITY_LABEL_STOCK_REMOTE_DATASOURCE
import com.privovio.community.model.labelstock.LabelStockProRepository
import org.koin.core.definition.Definition

/**
 * The qualifiers decide which binding fills each slot: the local data source goes first and the
 * remote one second.
 */
internal val LabelStockProRepositoryFactory: Definition<LabelStockProRepository> = {
    LabelStockProRepository(
        get(qualifier = COMMUNITY_LABEL_STOCK_LOCAL_DATASOURCE),
        get(qualifier = COMMUNITY_LABEL_STOCK_REMOTE_DATASOURCE)
    )
}
