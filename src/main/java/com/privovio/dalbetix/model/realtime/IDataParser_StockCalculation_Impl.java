/*
 * Converts a StockCalculation row between its list of five strings and the StockCalculation
 * object. parse reads fixed positions and toOrigin writes the same positions, so any change to the
 * layout must be made in both methods.
 */
package com.privovio.dalbetix.model.realtime;

import com.privovio.additionalinformation.model.datamanager.IDataParser;
import com.privovio.additionalinformation.model.vo.ChannelEvent;
import com.privovio.additionalinformation.util.PrimitiveParser;

import java.util.Arrays;
import java.util.List;

public final class IDataParser_StockCalculation_Impl implements IDataParser {
  @Override
  public ChannelEvent.Message.Base parse(List<String> raw) {
    Long timestamp;
    Double strikePrice;
    String commKey;
    Double changeRange;
    Long totalVolume;
    timestamp = PrimitiveParser.INSTANCE.parseLongOrNull(raw.get(0));
    strikePrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw.get(1));
    commKey = ((String) raw.get(2));
    changeRange = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw.get(3));
    totalVolume = PrimitiveParser.INSTANCE.parseLongOrNull(raw.get(4));
    // The constructor takes its arguments in a different order from the list. The key comes first
    // and the timestamp last, so index 2 feeds the first argument.
    StockCalculation outputResult = new StockCalculation(commKey,strikePrice,changeRange,totalVolume,timestamp);
    return (ChannelEvent.Message.Base)outputResult;
  }

  @Override
  public List<String> toOrigin(ChannelEvent.Message.Base item) {
    StockCalculation calculation = (StockCalculation)item;
    // Arrays.asList returns a fixed-size list, so adding or removing elements throws
    // UnsupportedOperationException.
    return Arrays.asList(
        String.valueOf(calculation.getTimestamp()),
        String.valueOf(calculation.getStrikePrice()),
        calculation.getCommKey(),
        String.valueOf(calculation.getChangeRange()),
        String.valueOf(calculation.getTotalVolume()));
  }
}
