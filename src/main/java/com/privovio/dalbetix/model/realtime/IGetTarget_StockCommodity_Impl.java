/*
 * Returns a StockCommodity item's commKey as its target. Any other message type makes the cast
 * throw ClassCastException.
 */
package com.privovio.dalbetix.model.realtime;

import com.privovio.additionalinformation.model.datamanager.IGetTarget;
import com.privovio.additionalinformation.model.vo.ChannelEvent;

public final class IGetTarget_StockCommodity_Impl implements IGetTarget {
  @Override
  public String getTarget(ChannelEvent.Message.Base item) {
    String commKey = ((StockCommodity)item).getCommKey();
    return commKey;
  }
}
