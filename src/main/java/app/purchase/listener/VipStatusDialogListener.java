/*
 * Applies a completed purchase when the dialog button is pressed. It marks the activity's purchase
 * as successful, sets the user's auth status to MOBILE with the captured expiry date, and hides
 * the purchase buttons. Only if the user is then neither free nor trial does it switch the
 * audience identifier to Vip and refetch Firebase Remote Config.
 */
package app.purchase.listener;

import android.content.DialogInterface;

import com.privovio.dalbetix.model.AuthStatus;
import com.privovio.dalbetix.model.User;
import com.privovio.dalbetix.utils.AudienceManager;
import com.privovio.dalbetix.view.purchase.GooglePlayPurchaseActivity;

import java.util.Date;

public final class VipStatusDialogListener implements DialogInterface.OnClickListener{
    public final GooglePlayPurchaseActivity activity;
    public final Date expiredDate;
    public VipStatusDialogListener(GooglePlayPurchaseActivity activity,
                            Date expiredDate){
        this.activity = activity;
        this.expiredDate = expiredDate;
    }
    @Override public final void onClick(DialogInterface dialog, int which) {
        activity.purchaseSuccess = true;
        /* --- update vip status --- */
        User.Companion.getInstance().updateAuthStatus(AuthStatus.MOBILE);
        // Both updates happen before isFreeOrTrial is evaluated below.
        User.Companion.getInstance().setExpiredTime(expiredDate);
        // update identifier
        if(!User.Companion.getInstance().isFreeOrTrial()){
            AudienceManager.Companion.getInstance().updateIdentifier(AudienceManager.Identifier.Vip.INSTANCE);
            activity.getFirebaseRemoteConfig().fetchAndActivate();
        }

        activity.hidePurchaseButtons();

    }
}
