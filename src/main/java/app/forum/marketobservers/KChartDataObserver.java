/*
 * Receives a pair of historical K-line records and optional live tick data, then redraws the
 * fragment's commonKChart and sets up the controls that depend on it. The chart is bound and drawn
 * first, then the MA check boxes and the highlight view are set up, and the today tick is applied
 * last. The fragment's initData runs only after all of these steps.
 */
package app.forum.marketobservers;

import androidx.lifecycle.Observer;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.model.marketdata.PollingTickInfo;
import com.privovio.dalbetix.view.market.marketfragment.MarketDayKFragment;
import com.privovio.dalbetix.view.moduleview.MarketKLineChart;

import java.util.List;

import kotlin.Pair;

public final class KChartDataObserver<T> implements Observer{
    public final MarketDayKFragment fragment;
    public KChartDataObserver(MarketDayKFragment fragment){
        this.fragment = fragment;
    }

    @Override public void onChanged(Object t) {
        Pair pair = (Pair)t;
        List histories = (List)pair.getFirst();

        // May be null, in which case only the history is drawn.
        PollingTickInfo pollingTickInfo = (PollingTickInfo)pair.getSecond();


        // --- K chart ---
        ((MarketKLineChart)fragment._$_findCachedViewById(R.id.commonKChart)).bindData(histories,false);
        ((MarketKLineChart)fragment._$_findCachedViewById(R.id.commonKChart)).displayKChart();

        // --- volume chart ---
        ((MarketKLineChart)fragment._$_findCachedViewById(R.id.commonKChart)).displayVolumeChart();

        // --- ma checkbox ---
        MarketDayKFragment._access$initMaCheckBox(fragment);

        // --- high light view ---
        MarketDayKFragment._access$initHighLightView(fragment,fragment.parentViewPager);

        // --- polling -> 今日走勢 ---
        if(pollingTickInfo != null) {
            ((MarketKLineChart)fragment._$_findCachedViewById(R.id.commonKChart)).onReceiveTodayData(pollingTickInfo);
        }

        // Runs last, once the chart already holds its data.
        MarketDayKFragment._access$initData(fragment);

    }
}
