package com.privovio.additionalinformation

import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.datamanager.ReferenceConverter
import com.privovio.additionalinformation.model.json.JsonParser
import com.privovio.additionalinformation.model.local.CacheDatabase
import com.privovio.additionalinformation.model.remote.WebSocketProviderImpl
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import io.reactivex.Scheduler
import kotlinx.coroutines.CoroutineDispatcher
import okhttp3.Request
import okhttp3.WebSocket

/**
 * Everything [AdditionalInformationManager.init] needs, as put together by its Builder.
 */
class ManagerConfiguration(
    val webSocketFactory: WebSocket.Factory,
    val request: Request,
    val providerListener: WebSocketProviderImpl.WebSocketListener,
    val webImpl: AdditionalInformationRevisitWeb,
    val jsonParser: JsonParser,
    val dataBase: CacheDatabase,
    val dataManagerFactoryList: List<BaseDataManager.Factory>,
    val referenceConverterList: List<ReferenceConverter>,
    val ioDispatcher: CoroutineDispatcher,
    val operatorDispatcher: CoroutineDispatcher,
    val computationScheduler: Scheduler
)
