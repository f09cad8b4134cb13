/*
 * Scrolls the stock list back to position 0 when run; StockListDataObserver posts it and supplies
 * the fragment whose RecyclerView it reads.
 */
package app.selectstock.stocklist;

import androidx.recyclerview.widget.RecyclerView;

import com.privovio.dalbetix.R;

public final class ScrollToTopRunnable implements Runnable {
    public final StockListDataObserver observer;

    @Override
    public final void run() {
        // The list is looked up when the runnable runs, not when it is posted, so a list that is
        // gone by then is skipped.
        RecyclerView recyclerView = (RecyclerView) observer.fragment._$_findCachedViewById(R.id.recycler_view_stock_list);
        if (null != recyclerView) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (null != layoutManager) {
                layoutManager.scrollToPosition(0);
            }
        }
    }

    public ScrollToTopRunnable(StockListDataObserver observer) {
        this.observer = observer;
    }
}
