/*
 * Runs when the launched activity returns. Whatever its result code or data, it calls
 * checkHadBindCellPhone on the forum view model, reached through the fragment of the owning
 * CheckResultObserver.
 */
package app.forum.marketobservers;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class CellPhoneBindResultCallback implements ActivityResultCallback<ActivityResult>{
    public final CheckResultObserver owner;
    public CellPhoneBindResultCallback(CheckResultObserver owner){
        this.owner = owner;
    }
    @Override
    public void onActivityResult(ActivityResult o) {
        ActivityResult result = (ActivityResult)o;
        owner.getFragment().getForumViewModel().checkHadBindCellPhone();
    }
}
