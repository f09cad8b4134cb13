/*
 * Describes the real-time channel for StockCalculation: five column names, a two-step key name
 * path, the data type name and the provider type. Both lists are built on the first request under
 * this object's lock and kept in volatile fields, so later calls return the same list instance
 * without locking.
 */
package com.privovio.dalbetix.model.realtime;

import com.privovio.additionalinformation.model.remote.ISubscribeChannel;

import java.util.ArrayList;
import java.util.List;

public final class ISubscribeChannel_StockCalculation_Impl implements ISubscribeChannel {
  public volatile List<String> _columnNames_Impl;

  public volatile List<String> _keyNamePath_Impl;

  @Override
  public List<String> getColumnNames() {
    if (_columnNames_Impl != null) {
      return _columnNames_Impl;
    } else {
      // The second null check inside the lock stops two threads that both saw null from building
      // two lists.
      synchronized(this) {
        if(_columnNames_Impl == null) {
          List<String> columnNames = new ArrayList<String>();
          columnNames.add("\u4ea4\u6613\u6642\u9593");
          columnNames.add("\u5373\u6642\u6210\u4ea4\u50f9");
          columnNames.add("\u6a19\u7684");
          columnNames.add("\u6f32\u8dcc\u5e45");
          columnNames.add("\u7d2f\u8a08\u6210\u4ea4\u91cf");
          // Every caller shares this mutable ArrayList, so changing it changes what all later
          // callers receive.
          _columnNames_Impl = columnNames;
        }
        return _columnNames_Impl;
      }
    }
  }

  @Override
  public List<String> getKeyNamePath() {
    if (_keyNamePath_Impl != null) {
      return _keyNamePath_Impl;
    } else {
      synchronized(this) {
        if(_keyNamePath_Impl == null) {
          List<String> keyNamePath = new ArrayList<String>();
          keyNamePath.add("Commodity");
          keyNamePath.add("CommKey");
          _keyNamePath_Impl = keyNamePath;
        }
        return _keyNamePath_Impl;
      }
    }
  }

  @Override
  public String getDataType() {
    // This string matches the name given to the StockCalculation RealTime configuration in
    // StockManManager_Impl.
    return "StockCalculation";
  }

  @Override
  public String getProviderType() {
    return "IRealtimeProvider";
  }
}
