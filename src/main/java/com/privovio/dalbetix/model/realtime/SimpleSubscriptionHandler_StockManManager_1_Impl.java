/*
 * A SimpleSubscriptionHandler with no behavior of its own, with code matching
 * SimpleSubscriptionHandler_StockManManager_0_Impl; only the class differs. StockManManager_Impl
 * files its one instance under the (Recover.NON, DealWith.ALL) key, which getKClassToKeyPairMap
 * assigns to LiquidationSignal.
 */
package com.privovio.dalbetix.model.realtime;

import com.privovio.additionalinformation.model.datamanager.BaseDataManager;
import com.privovio.additionalinformation.model.json.JsonParser;
import com.privovio.additionalinformation.model.local.AdditionDao;
import com.privovio.additionalinformation.model.local.StrategyDao;
import com.privovio.additionalinformation.model.remote.IWebSocketProvider;
import com.privovio.additionalinformation.model.subscription.SimpleSubscriptionHandler;
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration;
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb;

import java.util.Map;

import kotlin.reflect.KClass;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SimpleSubscriptionHandler_StockManManager_1_Impl extends SimpleSubscriptionHandler {
  public SimpleSubscriptionHandler_StockManManager_1_Impl(IWebSocketProvider providerParams,
      AdditionalInformationRevisitWeb additionalInformationWebParams,
      Map<KClass<?>, SubscriptionConfiguration> configurationMapParams,
      Map<KClass<?>, BaseDataManager> eventDataManagerMapParams, StrategyDao strategyDaoParams,
      AdditionDao additionDaoParams,
      Map<KClass<?>, BaseDataManager.Factory> dataManagerFactoryMapParams,
      JsonParser jsonParserParams, CoroutineDispatcher operatorDispatcherParams,
      CoroutineDispatcher ioDispatcherParams) {
    // The arguments, shared maps included, are the same objects the manager hands to its other two
    // handlers.
    super(providerParams, additionalInformationWebParams, configurationMapParams,
        eventDataManagerMapParams, strategyDaoParams, additionDaoParams,
        dataManagerFactoryMapParams, jsonParserParams, operatorDispatcherParams,
        ioDispatcherParams);
  }
}
