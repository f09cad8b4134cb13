/*
 * Restores the stock list's saved layout-manager state, such as its scroll position, from a
 * Parcelable delivered as an observed value.
 */
package app.selectstock.stocklist;

import android.os.Parcelable;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.view.selectstock.stocklist.SelectStockListBaseFragment;

public final class StockListRestoreObserver<T> implements Observer {
    public final SelectStockListBaseFragment fragment;

    public StockListRestoreObserver(SelectStockListBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object o) {
        // The value must be a Parcelable; any other type throws ClassCastException here.
        Parcelable parcelable = (Parcelable) o;
        RecyclerView recyclerView = (RecyclerView) this.fragment._$_findCachedViewById(R.id.recycler_view_stock_list);
        if (null != recyclerView) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Without a RecyclerView or a layout manager, the saved state is dropped.
            if (null != layoutManager) {
                layoutManager.onRestoreInstanceState(parcelable);
            }
        }
    }
}
