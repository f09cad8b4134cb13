/*
 * Returns a StockCalculation item's commKey as its target. Any other message type makes the cast
 * throw ClassCastException.
 */
package com.privovio.dalbetix.model.realtime;

import com.privovio.additionalinformation.model.datamanager.IGetTarget;
import com.privovio.additionalinformation.model.vo.ChannelEvent;

public final class IGetTarget_StockCalculation_Impl implements IGetTarget {
  @Override
  public String getTarget(ChannelEvent.Message.Base item) {
    String commKey = ((StockCalculation)item).getCommKey();
    return commKey;
  }
}
