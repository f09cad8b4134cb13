/*
 * Closes the label stock search: it hides the soft keyboard tied to the search field when the
 * fragment has an activity, then tells the new-post view model to close the search.
 */
package labelstock.listeners;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.privovio.community.R;
import com.privovio.community.page.labelstock.LabelStockSearchFragment;
import com.privovio.tools_android.extension.ActivityExtensionKt;

public final class LabelStockSearchCloseClickListener implements View.OnClickListener {

    public final LabelStockSearchFragment fragment;

    public LabelStockSearchCloseClickListener(LabelStockSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            // requireView throws IllegalStateException if the fragment has no view at this point.
            ActivityExtensionKt.hideKeyBoard(activity,
                    (EditText) fragment.requireView().findViewById(R.id.label_stock_search_editText));
        }
        // This runs even with no activity, so the search closes whether or not the keyboard was
        // hidden.
        fragment.getNewPostViewModel().closeLabelStockSearch();
    }
}
