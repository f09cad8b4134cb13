/*
 * Sets up subscriptions for three data classes, StockCommodity, StockCalculation and
 * LiquidationSignal, as lookup tables keyed by Kotlin class. A class resolves to its handler in
 * two steps: getKClassToKeyPairMap gives its (Recover, DealWith) pair, and
 * getSubscriptionHandlerMap gives the handler stored under an equal pair. Every getter builds its
 * value on the first call with double-checked locking on this object and keeps it in a volatile
 * field. The three handlers are built from the manager's own getters, so they share one
 * configuration map and one event data-manager map. LiquidationSignal depends on the other two
 * classes, and the needs and references maps record this in both directions.
 */
package com.privovio.dalbetix.model.realtime;

import com.privovio.additionalinformation.Information;
import com.privovio.additionalinformation.model.datamanager.BaseDataManager;
import com.privovio.additionalinformation.model.local.CacheStrategy;
import com.privovio.additionalinformation.model.remote.Recover;
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration;
import com.privovio.additionalinformation.model.subscription.SubscriptionHandlerBase;
import com.privovio.additionalinformation.model.vo.IDataParser_LiquidationSignal_Impl;
import com.privovio.additionalinformation.model.vo.IGetTarget_LiquidationSignal_Impl;
import com.privovio.additionalinformation.model.vo.ISubscribeChannel_LiquidationSignal_Impl;
import com.privovio.additionalinformation.model.vo.LiquidationSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public final class StockManManager_Impl extends StockManManager {
  /**
   * Each volatile field below starts null and is assigned only inside its getter's synchronized
   * block. The volatile read lets the getter's unlocked first check see a fully built object.
   */
  public volatile SimpleCacheHandler_Impl simpleCacheHandler;

  public volatile SimpleSubscriptionHandler_StockManManager_0_Impl simpleSubscriptionHandler0;

  public volatile SimpleSubscriptionHandler_StockManManager_1_Impl simpleSubscriptionHandler1;

  /**
   * Created empty and never filled in this class; the same instance is passed to all three
   * handlers.
   */
  public volatile Map<KClass<?>, BaseDataManager> eventDataManagerMap;

  public volatile Map<KClass<?>, SubscriptionConfiguration> kClassToConfigurationMap;

  /**
   * Maps each data class to the (Recover, DealWith) pair that serves as its key into
   * subscriptionHandlerMap.
   */
  public volatile Map<KClass<?>, Pair<Information.Recover, Information.DealWith>> kClassToKeyPairMap;

  /**
   * Lists, for each data class, the classes it needs; only LiquidationSignal has an entry.
   */
  public volatile Map<KClass<?>, List<KClass<?>>> kClassToNeedKClassesMap;

  /**
   * The reverse of the needs map: for each data class, the classes that need it.
   */
  public volatile Map<KClass<?>, List<KClass<?>>> kClassToReferencesMap;

  public volatile Map<Pair<Information.Recover, Information.DealWith>, SubscriptionHandlerBase> subscriptionHandlerMap;

  /**
   * Lazily builds the cache handler from the manager's own getters. The nested calls to
   * getKClassToConfigurationMap and getEventDataManagerMap lock this same object again, which
   * Java's reentrant monitors allow without deadlock.
   */
  public SimpleCacheHandler_Impl getSimpleCacheHandler() {
    if (simpleCacheHandler != null) {
      return simpleCacheHandler;
    } else {
      synchronized(this) {
        if(simpleCacheHandler == null) {
          simpleCacheHandler = new SimpleCacheHandler_Impl(getWebSocketProvider(), getWebImpl(), getKClassToConfigurationMap(), getEventDataManagerMap(), getDatabase().strategyDao(), getDatabase().additionDao(), getDataManagerFactoryMap(), getJsonParser(), getOperatorDispatcher(), getIoDispatcher());
        }
        return simpleCacheHandler;
      }
    }
  }

  /**
   * Follows the same lazy pattern as getSimpleCacheHandler with identical arguments; this instance
   * serves the (ALL, ALL) key.
   */
  public SimpleSubscriptionHandler_StockManManager_0_Impl getSimpleSubscriptionHandler0() {
    if (simpleSubscriptionHandler0 != null) {
      return simpleSubscriptionHandler0;
    } else {
      synchronized(this) {
        if(simpleSubscriptionHandler0 == null) {
          simpleSubscriptionHandler0 = new SimpleSubscriptionHandler_StockManManager_0_Impl(getWebSocketProvider(), getWebImpl(), getKClassToConfigurationMap(), getEventDataManagerMap(), getDatabase().strategyDao(), getDatabase().additionDao(), getDataManagerFactoryMap(), getJsonParser(), getOperatorDispatcher(), getIoDispatcher());
        }
        return simpleSubscriptionHandler0;
      }
    }
  }

  /**
   * Follows the same pattern again for the handler filed under the (NON, ALL) key.
   */
  public SimpleSubscriptionHandler_StockManManager_1_Impl getSimpleSubscriptionHandler1() {
    if (simpleSubscriptionHandler1 != null) {
      return simpleSubscriptionHandler1;
    } else {
      synchronized(this) {
        if(simpleSubscriptionHandler1 == null) {
          simpleSubscriptionHandler1 = new SimpleSubscriptionHandler_StockManManager_1_Impl(getWebSocketProvider(), getWebImpl(), getKClassToConfigurationMap(), getEventDataManagerMap(), getDatabase().strategyDao(), getDatabase().additionDao(), getDataManagerFactoryMap(), getJsonParser(), getOperatorDispatcher(), getIoDispatcher());
        }
        return simpleSubscriptionHandler1;
      }
    }
  }

  @Override
  public Map<KClass<?>, BaseDataManager> getEventDataManagerMap() {
    if (eventDataManagerMap != null) {
      return eventDataManagerMap;
    } else {
      synchronized(this) {
        if(eventDataManagerMap == null) {
          // Once the map is shared, ConcurrentHashMap gives thread-safe reads and writes. It
          // rejects null keys and values with NullPointerException.
          eventDataManagerMap = new ConcurrentHashMap<KClass<?>, BaseDataManager>();
        }
        return eventDataManagerMap;
      }
    }
  }

  @Override
  public Map<KClass<?>, SubscriptionConfiguration> getKClassToConfigurationMap() {
    if (kClassToConfigurationMap != null) {
      return kClassToConfigurationMap;
    } else {
      synchronized(this) {
        if(kClassToConfigurationMap == null) {
          // The map is filled in this local, which shadows the field, and published only at the
          // end. A thread taking the unlocked path therefore never sees a half-filled map.
          Map<KClass<?>, SubscriptionConfiguration> kClassToConfigurationMap = new ConcurrentHashMap<KClass<?>, SubscriptionConfiguration>();
          // Each configuration gets a one-element list holding a LiquidationSignal default.
          // StockCommodity and StockCalculation use (2, -1), and LiquidationSignal uses (0, -1).
          LiquidationSignal liquidationSignalDefaultValue = new LiquidationSignal(2,-1);
          List<LiquidationSignal> liquidationSignalArray = new ArrayList<LiquidationSignal>();
          liquidationSignalArray.add(liquidationSignalDefaultValue);
          long cacheStrategyParam0= 510;
          TimeUnit cacheStrategyParam1= TimeUnit.MINUTES;
          // Four labels, one for each position of the four-string row read by
          // IDataParser_StockCommodity_Impl; Recover.All receives them together with the name
          // StockCommodity.
          List<String> backColumnName = new ArrayList<String>();
          backColumnName.add("商品名稱");
          backColumnName.add("標的");
          backColumnName.add("漲停價");
          backColumnName.add("跌停價");
          // StockCommodity is the only class of the three set up as Additional.Normal, with a
          // OneDay cache strategy and a Recover.All source. The other two are RealTime, with
          // CacheStrategy.Non and a subscribe channel.
          SubscriptionConfiguration.Additional.Normal additionalNormal = new SubscriptionConfiguration.Additional.Normal(
            "StockCommodity",
            JvmClassMappingKt.getKotlinClass(StockCommodity.class),
            liquidationSignalArray,
            new IDataParser_StockCommodity_Impl(),
            new IGetTarget_StockCommodity_Impl(),
            Information.Recover.ALL,
            new CacheStrategy.OneDay(cacheStrategyParam0,
                cacheStrategyParam1),
            1,
            new Recover.All(
              "StockCommodity",
              backColumnName)
          );
          // The Recover.ALL passed above matches the first element of StockCommodity's pair in
          // getKClassToKeyPairMap. Changing one without the other leaves them disagreeing.
          kClassToConfigurationMap.put(JvmClassMappingKt.getKotlinClass(StockCommodity.class), 
              additionalNormal);
          LiquidationSignal StockCalculationLiquidationSignalDefaultValue = new LiquidationSignal(2,-1);
          List<LiquidationSignal> StockCalculationLiquidationSignalArray = new ArrayList<LiquidationSignal>();
          StockCalculationLiquidationSignalArray.add(StockCalculationLiquidationSignalDefaultValue);
          // The name string matches the value that getDataType returns on
          // ISubscribeChannel_StockCalculation_Impl, the channel object passed last.
          SubscriptionConfiguration.RealTime realTime = new SubscriptionConfiguration.RealTime(
            "StockCalculation",
            JvmClassMappingKt.getKotlinClass(StockCalculation.class),
            StockCalculationLiquidationSignalArray,
            new IDataParser_StockCalculation_Impl(),
            new IGetTarget_StockCalculation_Impl(),
            Information.Recover.ALL,
            CacheStrategy.Non.INSTANCE,
            1,
            new ISubscribeChannel_StockCalculation_Impl()
          );
          kClassToConfigurationMap.put(JvmClassMappingKt.getKotlinClass(StockCalculation.class), 
              realTime);
          LiquidationSignal ILiquidationSignalLiquidationSignalDefaultValue = new LiquidationSignal(0,-1);
          List<LiquidationSignal> ILiquidationSignalLiquidationSignalArray = new ArrayList<LiquidationSignal>();
          ILiquidationSignalLiquidationSignalArray.add(ILiquidationSignalLiquidationSignalDefaultValue);
          // Uses the parser, target getter and channel from the vo package for LiquidationSignal,
          // with Recover.NON to match its (NON, ALL) pair.
          SubscriptionConfiguration.RealTime ILiquidationSignalrealTime = new SubscriptionConfiguration.RealTime(
            "ILiquidationSignal",
            JvmClassMappingKt.getKotlinClass(LiquidationSignal.class),
            ILiquidationSignalLiquidationSignalArray,
            new IDataParser_LiquidationSignal_Impl(),
            new IGetTarget_LiquidationSignal_Impl(),
            Information.Recover.NON,
            CacheStrategy.Non.INSTANCE,
            1,
            new ISubscribeChannel_LiquidationSignal_Impl()
          );
          kClassToConfigurationMap.put(JvmClassMappingKt.getKotlinClass(LiquidationSignal.class), 
              ILiquidationSignalrealTime);
          this.kClassToConfigurationMap = kClassToConfigurationMap;
        }
        // Here the name refers to the field again, because the local went out of scope with the if
        // block. A caller that lost the race gets the map the winner stored.
        return kClassToConfigurationMap;
      }
    }
  }

  @Override
  public Map<KClass<?>, Pair<Information.Recover, Information.DealWith>> getKClassToKeyPairMap() {
    if (kClassToKeyPairMap != null) {
      return kClassToKeyPairMap;
    } else {
      synchronized(this) {
        if(kClassToKeyPairMap == null) {
          Map<KClass<?>, Pair<Information.Recover, Information.DealWith>> kClassToKeyPairMap = new ConcurrentHashMap<KClass<?>, Pair<Information.Recover, Information.DealWith>>();
          // Worked example: StockCalculation maps to (ALL, ALL), and getSubscriptionHandlerMap
          // files getSimpleSubscriptionHandler0 under an equal but separate Pair. Kotlin's Pair
          // compares by its two elements, so a lookup with this pair finds that handler.
          kClassToKeyPairMap.put(JvmClassMappingKt.getKotlinClass(StockCommodity.class), 
              new Pair<>(Information.Recover.ALL,Information.DealWith.NON));
          kClassToKeyPairMap.put(JvmClassMappingKt.getKotlinClass(StockCalculation.class), 
              new Pair<>(Information.Recover.ALL,Information.DealWith.ALL));
          kClassToKeyPairMap.put(JvmClassMappingKt.getKotlinClass(LiquidationSignal.class), 
              new Pair<>(Information.Recover.NON,Information.DealWith.ALL));
          this.kClassToKeyPairMap = kClassToKeyPairMap;
        }
        return kClassToKeyPairMap;
      }
    }
  }

  @Override
  public Map<KClass<?>, List<KClass<?>>> getKClassToNeedKClassesMap() {
    if (kClassToNeedKClassesMap != null) {
      return kClassToNeedKClassesMap;
    } else {
      synchronized(this) {
        if(kClassToNeedKClassesMap == null) {
          // Only LiquidationSignal has an entry, listing StockCommodity and StockCalculation. For
          // any other class, get returns null rather than an empty list.
          Map<KClass<?>, List<KClass<?>>> kClassToNeedKClassesMap = new ConcurrentHashMap<KClass<?>, List<KClass<?>>>();
          List<KClass<?>> tempList_LiquidationSignal = new ArrayList<KClass<?>>();
          tempList_LiquidationSignal.add(JvmClassMappingKt.getKotlinClass(StockCommodity.class));
          tempList_LiquidationSignal.add(JvmClassMappingKt.getKotlinClass(StockCalculation.class));
          kClassToNeedKClassesMap.put(JvmClassMappingKt.getKotlinClass(LiquidationSignal.class), tempList_LiquidationSignal);
          this.kClassToNeedKClassesMap = kClassToNeedKClassesMap;
        }
        return kClassToNeedKClassesMap;
      }
    }
  }

  @Override
  public Map<KClass<?>, List<KClass<?>>> getKClassToReferencesMap() {
    if (kClassToReferencesMap != null) {
      return kClassToReferencesMap;
    } else {
      synchronized(this) {
        if(kClassToReferencesMap == null) {
          // All three classes have an entry; LiquidationSignal maps to an empty list, so get
          // returns that list instead of null. The two non-empty entries mirror the needs map:
          // StockCommodity and StockCalculation each list LiquidationSignal.
          Map<KClass<?>, List<KClass<?>>> kClassToReferencesMap = new ConcurrentHashMap<KClass<?>, List<KClass<?>>>();
          List<KClass<?>> tempList_StockCommodity = new ArrayList<KClass<?>>();
          tempList_StockCommodity.add(JvmClassMappingKt.getKotlinClass(LiquidationSignal.class));
          kClassToReferencesMap.put(JvmClassMappingKt.getKotlinClass(StockCommodity.class), tempList_StockCommodity);
          List<KClass<?>> tempList_StockCalculation = new ArrayList<KClass<?>>();
          tempList_StockCalculation.add(JvmClassMappingKt.getKotlinClass(LiquidationSignal.class));
          kClassToReferencesMap.put(JvmClassMappingKt.getKotlinClass(StockCalculation.class), tempList_StockCalculation);
          List<KClass<?>> tempList_LiquidationSignal = new ArrayList<KClass<?>>();
          kClassToReferencesMap.put(JvmClassMappingKt.getKotlinClass(LiquidationSignal.class), tempList_LiquidationSignal);
          this.kClassToReferencesMap = kClassToReferencesMap;
        }
        return kClassToReferencesMap;
      }
    }
  }

  @Override
  public Map<Pair<Information.Recover, Information.DealWith>, SubscriptionHandlerBase> getSubscriptionHandlerMap() {
    if (subscriptionHandlerMap != null) {
      return subscriptionHandlerMap;
    } else {
      synchronized(this) {
        if(subscriptionHandlerMap == null) {
          // Holds three handlers, one for each distinct pair in getKClassToKeyPairMap; get returns
          // null for a pair not listed here.
          Map<Pair<Information.Recover, Information.DealWith>, SubscriptionHandlerBase> subscriptionHandlerMap = new ConcurrentHashMap<Pair<Information.Recover, Information.DealWith>, SubscriptionHandlerBase>();
          // Calling the handler getters here builds those handlers, along with the configuration
          // and event data-manager maps, if they are not built yet. All of this happens while this
          // object's lock is held.
          subscriptionHandlerMap.put(new Pair<>(Information.Recover.ALL,Information.DealWith.NON), getSimpleCacheHandler());
          subscriptionHandlerMap.put(new Pair<>(Information.Recover.ALL,Information.DealWith.ALL), getSimpleSubscriptionHandler0());
          subscriptionHandlerMap.put(new Pair<>(Information.Recover.NON,Information.DealWith.ALL), getSimpleSubscriptionHandler1());
          this.subscriptionHandlerMap = subscriptionHandlerMap;
        }
        return subscriptionHandlerMap;
      }
    }
  }
}
