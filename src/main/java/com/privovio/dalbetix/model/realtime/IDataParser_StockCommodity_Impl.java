/*
 * Converts a StockCommodity row between its list of four strings and the StockCommodity object.
 * parse and toOrigin read and write the same fixed positions.
 */
package com.privovio.dalbetix.model.realtime;

import com.privovio.additionalinformation.model.datamanager.IDataParser;
import com.privovio.additionalinformation.model.vo.ChannelEvent;
import com.privovio.additionalinformation.util.PrimitiveParser;

import java.util.Arrays;
import java.util.List;

public final class IDataParser_StockCommodity_Impl implements IDataParser {
  @Override
  public ChannelEvent.Message.Base parse(List<String> raw) {
    String stockName;
    String commKey;
    Double limitUp;
    Double limitDown;
    stockName = ((String) raw.get(0));
    commKey = ((String) raw.get(1));
    limitUp = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw.get(2));
    limitDown = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw.get(3));
    // The constructor takes the key before the name, which is the reverse of list positions 0 and
    // 1.
    StockCommodity outputResult = new StockCommodity(commKey,stockName,limitUp,limitDown);
    return (ChannelEvent.Message.Base)outputResult;
  }

  @Override
  public List<String> toOrigin(ChannelEvent.Message.Base item) {
    StockCommodity commodity = (StockCommodity)item;
    // For example, name S, key K and limits 10.5 and 9.5 give the list [S, K, 10.5, 9.5], in that
    // order.
    return Arrays.asList(
        commodity.getStockName(),
        commodity.getCommKey(),
        String.valueOf(commodity.getLimitUp()),
        String.valueOf(commodity.getLimitDown()));
  }
}
