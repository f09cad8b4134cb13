/*
 * Reacts to each new sort comparator for the stock list by scheduling a scroll to the top. It
 * posts a ScrollToTopRunnable on the RecyclerView, and that runnable reads the fragment back
 * through this observer's public field.
 */
package app.customgroup.stocklist;

import android.view.View;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.view.customgroup.customgroupstocklist.CustomGroupStockListBaseFragment;

import java.util.Comparator;

public final class StockListSortObserver<T> implements Observer<Comparator> {
    public final CustomGroupStockListBaseFragment fragment;

    public StockListSortObserver(CustomGroupStockListBaseFragment customGroupStockListBaseFragment) {
        this.fragment = customGroupStockListBaseFragment;
    }

    @Override
    public final void onChanged(Comparator comparator) {
        // Only the fact that the sort changed matters here; the comparator itself is never used.
        // The runnable looks the view up again when it runs, because the view may be gone by then.
        View view = this.fragment.getView();
        RecyclerView recyclerView = view == null ? null : (RecyclerView) view.findViewById(R.id.recycler_view_stock_list);
        if (recyclerView != null) {
            // Scroll back to the top once the re-sorted list has been laid out
            recyclerView.postDelayed(new ScrollToTopRunnable(this), 300L);
        }
    }
}
