/*
 * Reacts to new verification data in the visit bind flow. It registers the SMS consent receiver
 * when the hosting activity implements the SMS broadcast handler interface. It then passes the
 * code duration and resend interval to the fragment, along with the country code, cellphone,
 * password and page title the fragment already holds.
 */
package app.login.visitbind.verify.listener;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.privovio.almevia.module.callback.IHandleSmsBroadcast;
import com.privovio.almevia.module.sms.SmsVerifyUtil;
import com.privovio.almevia.module.variable.VerifyData;
import com.privovio.almevia.view.visitbind.verify.VerifyFragment;

public final class VisitBindVerifyDataObserver implements Observer<VerifyData> {
    public final VerifyFragment fragment;

    @Override
    public void onChanged(VerifyData verifyData) {
        FragmentActivity activity = fragment.getActivity();
        // A detached fragment or an activity without that interface yields null; registration is
        // skipped but the arguments are still set.
        IHandleSmsBroadcast iHandleSmsBroadcast =
                activity instanceof IHandleSmsBroadcast ?
                        (IHandleSmsBroadcast) activity : null;

        if (null != iHandleSmsBroadcast) {
            SmsVerifyUtil.Companion.registerSmsConsentReceiver(iHandleSmsBroadcast);
        }

        fragment.setMyArguments(1,
                verifyData.getVerifyCodeDuration(), verifyData.getVerifyCodeDuration(),
                verifyData.getVerifyCodeResendInterval(),
                fragment.showCountryCode, fragment.cellphone, fragment.password,
                fragment.pageTitle);
    }

    public VisitBindVerifyDataObserver(VerifyFragment fragment) {
        this.fragment = fragment;
    }
}
