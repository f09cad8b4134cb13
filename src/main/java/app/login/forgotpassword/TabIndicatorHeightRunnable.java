/*
 * Computes the selected tab indicator height for the forgot password tab layout from dimension
 * resources and applies it when run.
 */
package app.login.forgotpassword;

import com.privovio.almevia.R;
import com.privovio.almevia.module.style.ForgotPasswordStyleSetting;
import com.privovio.almevia.view.forgotpassword.ForgotPasswordFragment;
import com.google.android.material.tabs.TabLayout;

public final class TabIndicatorHeightRunnable implements Runnable {
    public final ForgotPasswordFragment fragment;
    public final ForgotPasswordStyleSetting styleSetting;

    @Override
    public final void run() {
        // Height is the tab layout height minus four times the configured border width, both in
        // pixels, truncated to int; e.g. 48px and a 2px border give 48 - 8 = 40.
        int tabIndicatorHeightInPix =
                (int) (fragment.getResources().getDimension(R.dimen.almevia_forgotPassword_tablayout_height) -
                        fragment.getResources().getDimension(styleSetting.getTabBorderWidth$dalbetix()) * 4);

        ((TabLayout) fragment._$_findCachedViewById(R.id.forgotPassword_tabLayout))
                .setSelectedTabIndicatorHeight(tabIndicatorHeightInPix);
    }

    public TabIndicatorHeightRunnable(ForgotPasswordFragment fragment, ForgotPasswordStyleSetting styleSetting) {
        this.fragment = fragment;
        this.styleSetting = styleSetting;
    }
}
