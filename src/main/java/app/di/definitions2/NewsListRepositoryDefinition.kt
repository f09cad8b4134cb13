package app.di.definitions2

import com.privovio.backend2.ocean.service.OceanWeb
import com.privovio.dalbetix.view.stock.tabfragment.stocknews.NewsListRepository
import okhttp3.OkHttpClient
import org.koin.core.definition.Definition

/**
 * 新聞列表，實現資料來源
 */
val NewsListRepositoryDefinition: Definition<NewsListRepository> = {
    NewsListRepository(
            clickClient = get<OkHttpClient>(),
            oceanService = get<OceanWeb>()
    )
}
