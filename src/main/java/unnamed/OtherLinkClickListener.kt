/*
 * Opens a WebViewActivity from an OtherFragment. Each selector picks a fixed page address and a
 * title string resource. WebViewActivity.createIntent builds the intent from the fragment's
 * context, and startActivity launches it.
 */
package unnamed

import android.view.View
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.WebViewActivity
import com.privovio.dalbetix.view.other.OtherFragment

/** [selector] picks the page to open: 0 terms of service, 1 privacy, 2 copyright. */
class OtherLinkClickListener(
    val selector: Int,
    val target: Any
) : View.OnClickListener {
    /**
     * The when is the expression body, and each branch yields startActivity's Unit. Any other
     * selector throws NullPointerException.
     */
    override fun onClick(v: View) = when (selector) {
        // The first cast smart-casts target, so requireContext and getString need no second cast.
        // requireContext throws IllegalStateException if the fragment is detached.
        0 -> {
            (target as OtherFragment).startActivity(
                WebViewActivity.createIntent(
                    target.requireContext(),
                    "https://www.provider.example/member/tos.aspx",
                    target.getString(R.string.service_text)
                )
            )
        }
        1 -> {
            (target as OtherFragment).startActivity(
                WebViewActivity.createIntent(
                    target.requireContext(),
                    "https://www.provider.example/member/privacy.aspx",
                    target.getString(R.string.privacy_text)
                )
            )
        }
        2 -> {
            (target as OtherFragment).startActivity(
                WebViewActivity.createIntent(
                    target.requireContext(),
                    "https://www.provider.example/member/cr.aspx",
                    target.getString(R.string.author_text)
                )
            )
        }
        else -> throw NullPointerException()
    }
}
