/*
 * Scrolls the stock list's RecyclerView back to its first item. It reaches the fragment through
 * the sort observer that created it, and the run does nothing if there is no view, no list or no
 * layout manager.
 */
package app.customgroup.stocklist;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.privovio.dalbetix.R;

public final class ScrollToTopRunnable implements Runnable {
    public final StockListSortObserver observer;

    public ScrollToTopRunnable(StockListSortObserver stockListSortObserver) {
        this.observer = stockListSortObserver;
    }

    @Override
    public final void run() {
        // getView() is null before the fragment's view exists and after it is destroyed, so a
        // delayed run can find nothing to scroll.
        View view = this.observer.fragment.getView();
        RecyclerView recyclerView = view == null ? null : (RecyclerView) view.findViewById(R.id.recycler_view_stock_list);
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPosition(0);
            }
        }
    }
}
