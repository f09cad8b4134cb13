/*
 * Sends the fragment to a tutorial screen according to the status carried by each observed
 * TutorialRemoteConfigData.
 */
package app.selectstock;

import androidx.lifecycle.Observer;

import com.privovio.dalbetix.view.selectstock.SelectStockFragment;
import com.privovio.dalbetix.view.tutorial.TutorialRemoteConfigViewModel;

public final class TutorialStatusObserver<T> implements Observer{
    public final SelectStockFragment fragment;
    public TutorialStatusObserver(SelectStockFragment fragment){
        this.fragment = fragment;
    }
    @Override public void onChanged(Object t) {
        // status ordinal 0 opens the tutorial page, 1 the new tutorial page
        int ordinal = ((TutorialRemoteConfigViewModel.TutorialRemoteConfigData)t).getStatus().ordinal();
        // Any other ordinal leaves the fragment where it is, and reordering the status enum would
        // change which page opens.
        if (ordinal == 0) {
            SelectStockFragment._access$goToTutorialPage(this.fragment);
        } else if (ordinal == 1) {
            SelectStockFragment._access$goToNewTutorialPage(this.fragment);
        }
    }
}
