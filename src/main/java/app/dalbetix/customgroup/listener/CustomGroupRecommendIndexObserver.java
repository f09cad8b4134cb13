/*
 * Pushes each new recommend index value into the custom group screen: the recommendation and
 * capital percent texts go into their text views, then the recommendation text is passed to the
 * fragment to update its command text view and message light.
 */
package app.dalbetix.customgroup.listener;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.model.customgroup.RecommendIndexData;
import com.privovio.dalbetix.view.customgroup.CustomGroupFragment;

public final class CustomGroupRecommendIndexObserver<T> implements Observer<RecommendIndexData> {
    public final CustomGroupFragment fragment;

    @Override
    public void onChanged(RecommendIndexData recommendIndexData) {
        // Each view is checked on its own, so one missing view does not stop the others from
        // updating.
        TextView recommendTextView = (TextView)fragment._$_findCachedViewById(R.id.recommend_textView);
        if (null != recommendTextView) {
            recommendTextView.setText(recommendIndexData.getCommend());
        }
        TextView capitalPercentTextView = (TextView)fragment._$_findCachedViewById(R.id.capital_percent_textView);
        if (null != capitalPercentTextView) {
            capitalPercentTextView.setText(recommendIndexData.getCapitalPercent());
        }

        fragment.setCommandTextViewAndMsgLight(recommendIndexData.getCommend());
    }

    public CustomGroupRecommendIndexObserver(CustomGroupFragment fragment) {
        this.fragment = fragment;
    }
}
