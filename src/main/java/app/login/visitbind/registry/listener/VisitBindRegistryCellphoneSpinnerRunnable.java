/*
 * Sizes the visit bind country code spinner so its selected item and drop-down list match the
 * spinner's own width. It must run after the spinner has been laid out, because before that
 * getWidth reports zero and both widths would be set to zero.
 */
package app.login.visitbind.registry.listener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.privovio.almevia.R;
import com.privovio.almevia.view.visitbind.registery.RegistryCellphoneFragment;

public final class VisitBindRegistryCellphoneSpinnerRunnable implements Runnable {
    public final RegistryCellphoneFragment fragment;

    @Override
    public final void run() {
        Spinner cellphone_countryCode_spinner =
                (Spinner) fragment._$_findCachedViewById(R.id.cellphone_countryCode_spinner);

        View itemView = (null != cellphone_countryCode_spinner) ? cellphone_countryCode_spinner.getSelectedView() : null;
        // Params exist only when the spinner is found and already shows a selected item; otherwise
        // the item width step is skipped.
        ViewGroup.LayoutParams params = (null != itemView) ? itemView.getLayoutParams() : null;

        if (null != params) {
            cellphone_countryCode_spinner = (Spinner) fragment._$_findCachedViewById(R.id.cellphone_countryCode_spinner);
            if(null == cellphone_countryCode_spinner) { return; }
            // The item's width field is overwritten with the spinner width, e.g. 280px for a
            // spinner 280px wide.
            params.width = cellphone_countryCode_spinner.getWidth();
        }

        cellphone_countryCode_spinner = (Spinner) fragment._$_findCachedViewById(R.id.cellphone_countryCode_spinner);
        if(null != cellphone_countryCode_spinner) {
            Spinner countryCode_spinner = (Spinner) fragment._$_findCachedViewById(R.id.cellphone_countryCode_spinner);
            if (null != countryCode_spinner) {
                // 設置與 Spinner 等寬
                cellphone_countryCode_spinner.setDropDownWidth(countryCode_spinner.getWidth());
            }
        }
    }

    public VisitBindRegistryCellphoneSpinnerRunnable(RegistryCellphoneFragment fragment) {
        this.fragment = fragment;
    }
}
