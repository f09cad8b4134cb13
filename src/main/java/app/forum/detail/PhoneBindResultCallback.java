/*
 * Activity-result callback that asks the forum detail view model to check again whether a cell
 * phone is bound. It does this for every result, reaching the activity through the owning
 * check-result observer.
 */
package app.forum.detail;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class PhoneBindResultCallback implements ActivityResultCallback<ActivityResult> {
    public final ForumDetailCheckResultObserver owner;

    public PhoneBindResultCallback(ForumDetailCheckResultObserver forumDetailCheckResultObserver) {
        this.owner = forumDetailCheckResultObserver;
    }

    @Override
    public final void onActivityResult(ActivityResult activityResult) {
        this.owner.getActivity().getViewModel().checkHadBindCellPhone();
    }
}
