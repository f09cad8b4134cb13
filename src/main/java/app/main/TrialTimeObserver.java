/*
 * Observer that calls getTrialTime_2 on the main activity's new-user sign-in view model on any
 * change of the observed flag. The flag's value, whether true, false or null, is ignored.
 */
package app.main;

import androidx.lifecycle.Observer;

import com.privovio.dalbetix.view.main.MainActivity;

public final class TrialTimeObserver implements Observer<Boolean> {
    public final MainActivity activity;

    public TrialTimeObserver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onChanged(Boolean bool) {
        this.activity.getNewUserSignInViewModel().getTrialTime_2();
    }
}
