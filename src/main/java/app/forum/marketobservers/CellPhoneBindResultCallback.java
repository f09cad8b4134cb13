package app.forum.marketobservers;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class CellPhoneBindResultCallback<O> implements ActivityResultCallback{
    public final CheckResultObserver owner;
    public CellPhoneBindResultCallback(CheckResultObserver owner){
        this.owner = owner;
    }
    /**
     * Ignores the result code and data; any return from the launched screen rechecks whether a
     * cell phone is bound.
     */
    @Override
    public void onActivityResult(Object o) {
        ActivityResult result = (ActivityResult)o;
        owner.fragment.getForumViewModel().checkHadBindCellPhone();
    }
}
