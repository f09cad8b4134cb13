/*
 * Reacts to a Boolean LiveData value by toggling the fragment's ask button: false enables it, true
 * disables it.
 */
package app.forum.marketobservers;

import android.widget.Button;

import androidx.lifecycle.Observer;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.view.market.marketfragment.MarketDiscussFragment;

public final class AskButtonEnabledObserver<T> implements Observer{
    public final MarketDiscussFragment fragment;
    public AskButtonEnabledObserver(MarketDiscussFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object t) {
        Boolean disable = (Boolean)t;
        // requireView throws when the fragment has no view, so values must arrive only while its
        // view exists; a missing button is skipped.
        Button buttonAsk = (Button) fragment.requireView().findViewById(R.id.button_ask);
        if(buttonAsk != null) {
            buttonAsk.setEnabled(!disable);
        }
    }
}
