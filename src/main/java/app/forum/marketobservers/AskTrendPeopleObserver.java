/*
 * Shows the observed Integer in the fragment's ask-trend people text view as a plain decimal
 * string.
 */
package app.forum.marketobservers;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.view.market.marketfragment.MarketDiscussFragment;

public final class AskTrendPeopleObserver<T> implements Observer{
    public final MarketDiscussFragment fragment;
    public AskTrendPeopleObserver(MarketDiscussFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object t) {
        Integer people = (Integer)t;
        TextView textView = (TextView) fragment.requireView().findViewById(R.id.text_view_ask_trend_people);
        // For example, 12 becomes "12" with no grouping; a missing text view is skipped.
        if(textView != null)
            textView.setText(String.valueOf(people.intValue()));
    }
}
