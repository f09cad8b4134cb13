/*
 * Sets the data-table chart's no-data text, its color and an animation on each observed string,
 * then passes a non-null string to updateDTNOData.
 */
package app.stock.tabfragment.datatable;

import androidx.lifecycle.Observer;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.view.stock.tabfragment.DataTableBaseViewModel;
import com.privovio.dalbetix.view.stock.tabfragment.datatablebase.DataTableFragment;

public final class DataTableNoDataObserver<T> implements Observer {
    public final DataTableFragment fragment;

    public DataTableNoDataObserver(DataTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object o) {
        String nodata = (String) o;
        // Chart setup and the 500 ms animation on both X and Y run for every value, even null.
        this.fragment.getDataTableChart().setNoDataText(this.fragment.getString(R.string.chart_no_data_text));
        this.fragment.getDataTableChart().setNoDataTextColor(-1);
        this.fragment.getDataTableChart().animateXY(500, 500);
        DataTableBaseViewModel viewModel = this.fragment.getDataTableBaseViewModel();
        // A null value still reconfigures the chart but leaves the view model untouched.
        if (null != nodata) {
            viewModel.updateDTNOData(nodata);
        }
    }
}
