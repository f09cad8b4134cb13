/*
 * Restores a saved scroll position on the stock list each time the observed Parcelable changes. It
 * finds the fragment's RecyclerView and hands the state to that list's layout manager.
 */
package app.customgroup.stocklist;

import android.os.Parcelable;

import android.view.View;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.view.customgroup.customgroupstocklist.CustomGroupStockListBaseFragment;

public final class StockListRestoreObserver<T> implements Observer<Parcelable> {
    public final CustomGroupStockListBaseFragment fragment;

    public StockListRestoreObserver(CustomGroupStockListBaseFragment customGroupStockListBaseFragment) {
        this.fragment = customGroupStockListBaseFragment;
    }

    @Override
    public final void onChanged(Parcelable parcelable) {
        // With no fragment view, no list or no layout manager, this call does nothing. The state
        // is not kept for a later attempt; only a new value would trigger another try.
        View view = this.fragment.getView();
        RecyclerView recyclerView = view == null ? null : (RecyclerView) view.findViewById(R.id.recycler_view_stock_list);
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.onRestoreInstanceState(parcelable);
            }
        }
    }
}
