/*
 * A SimpleCacheHandler with no behavior of its own: the constructor hands all ten arguments to the
 * superclass, unchanged and in order. StockManManager_Impl creates one instance and files it under
 * the (Recover.ALL, DealWith.NON) key, which is the pair getKClassToKeyPairMap gives
 * StockCommodity.
 */
package com.privovio.dalbetix.model.realtime;

import com.privovio.additionalinformation.model.datamanager.BaseDataManager;
import com.privovio.additionalinformation.model.json.JsonParser;
import com.privovio.additionalinformation.model.local.AdditionDao;
import com.privovio.additionalinformation.model.local.StrategyDao;
import com.privovio.additionalinformation.model.remote.IWebSocketProvider;
import com.privovio.additionalinformation.model.subscription.SimpleCacheHandler;
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration;
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb;

import java.util.Map;

import kotlin.reflect.KClass;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SimpleCacheHandler_Impl extends SimpleCacheHandler {
  public SimpleCacheHandler_Impl(IWebSocketProvider providerParams,
      AdditionalInformationRevisitWeb additionalInformationWebParams,
      Map<KClass<?>, SubscriptionConfiguration> configurationMapParams,
      Map<KClass<?>, BaseDataManager> eventDataManagerMapParams, StrategyDao strategyDaoParams,
      AdditionDao additionDaoParams,
      Map<KClass<?>, BaseDataManager.Factory> dataManagerFactoryMapParams,
      JsonParser jsonParserParams, CoroutineDispatcher operatorDispatcherParams,
      CoroutineDispatcher ioDispatcherParams) {
    // The configuration map and the event data-manager map arrive as the manager's own instances.
    // They are shared with its two subscription handlers, so a change made through one of them is
    // visible to all three.
    super(providerParams, additionalInformationWebParams, configurationMapParams,
        eventDataManagerMapParams, strategyDaoParams, additionDaoParams,
        dataManagerFactoryMapParams, jsonParserParams, operatorDispatcherParams,
        ioDispatcherParams);
  }
}
