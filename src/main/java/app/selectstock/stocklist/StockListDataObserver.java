/*
 * Scrolls the fragment's stock list to the top after each change of an observed value, by posting
 * ScrollToTopRunnable.
 */
package app.selectstock.stocklist;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.view.selectstock.stocklist.SelectStockListBaseFragment;

public final class StockListDataObserver<T> implements Observer {
    public final SelectStockListBaseFragment fragment;

    public StockListDataObserver(SelectStockListBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object o) {
        RecyclerView recyclerView = (RecyclerView) this.fragment._$_findCachedViewById(R.id.recycler_view_stock_list);
        if (null != recyclerView) {
            // The value itself is ignored; scrolling runs 300 ms later, and nothing is posted when
            // the list view is missing.
            recyclerView.postDelayed(new ScrollToTopRunnable(this), 300);
        }
    }
}
