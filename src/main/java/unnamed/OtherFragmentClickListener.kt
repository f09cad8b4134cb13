/*
 * Handles the entries of the "other" page, where mode picks one of eleven actions, 0 through 10,
 * on the OtherFragment held as target. Every branch first logs an OtherPageEventEnum event built
 * with isEvaluate. It then updates tutorial config, opens a web page, the purchase screen, a share
 * chooser or the advice dialog, or starts the member center. The event is logged before the target
 * is cast, so a click with a wrong target type is still logged before it fails. Any other mode
 * throws NullPointerException.
 */
package unnamed

import android.content.Intent
import android.view.View
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.flurryevent.PurchaseEventEnum
import com.privovio.dalbetix.model.flurryevent.otherpageevent.OtherPageEventEnum
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.accessweb.AccessWebActivity
import com.privovio.dalbetix.view.dialog.GiveAdviceDialogFragment
import com.privovio.dalbetix.view.other.OtherFragment
import com.privovio.dalbetix.view.purchase.GooglePlayPurchaseActivity

internal class OtherFragmentClickListener(
    private val mode: Int,
    private val target: Any,
    private val isEvaluate: Boolean
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                val page: OtherPageEventEnum = OtherPageEventEnum.TUTORIAL
                AnalyticAdapter.logEvent(page.getEvent(isEvaluate))
                (target as OtherFragment).apply {
                    // This branch starts no screen itself. It only asks the tutorial view model to
                    // update its remote config data for a further page.
                    tutorialRemoteConfigViewModel.updateTutorialRemoteConfigDataForFurtherPage()
                }
            }
            1 -> {
                val page: OtherPageEventEnum = OtherPageEventEnum.CUSTOMER_SERVICE
                AnalyticAdapter.logEvent(page.getEvent(isEvaluate))
                (target as OtherFragment).apply {
                    // Customer service, group, fan page and store links go through goToWebPage.
                    // The tutorial video and note links go through goToWebActivity, which also
                    // takes a title.
                    goToWebPage("https://chat.example/support")
                }
            }
            2 -> {
                val page: OtherPageEventEnum = OtherPageEventEnum.UPGRADE
                AnalyticAdapter.logEvent(page.getEvent(isEvaluate))
                (target as OtherFragment).apply {
                    val purchaseEventEnum: PurchaseEventEnum = PurchaseEventEnum.UPGRADE
                    // Upgrade logs two events: the page event above and then the purchase event.
                    // After that it starts the purchase activity, passing the enum's value.
                    val intent = GooglePlayPurchaseActivity.createIntent(
                        requireContext(),
                        purchaseEventEnum.value
                    )
                    AnalyticAdapter.logEvent(purchaseEventEnum.getEvent())
                    startActivity(intent)
                }
            }
            3 -> {
                val page: OtherPageEventEnum = OtherPageEventEnum.TEACHER
                AnalyticAdapter.logEvent(page.getEvent(isEvaluate))
                (target as OtherFragment).apply {
                    goToWebActivity("https://video.example/watch?v=tutorial&t=1s", "APP新手教學")
                }
            }
            4 -> {
                val page: OtherPageEventEnum = OtherPageEventEnum.INVEST_NOTE
                AnalyticAdapter.logEvent(page.getEvent(isEvaluate))
                (target as OtherFragment).apply {
                    goToWebActivity("https://www.portal.example/notes/note-detail.aspx?nid=210279", "教學九步驟")
                }
            }
            5 -> {
                val page: OtherPageEventEnum = OtherPageEventEnum.SHARE
                AnalyticAdapter.logEvent(page.getEvent(isEvaluate))
                (target as OtherFragment).apply {
                    // Share sends a plain-text ACTION_SEND with subject and body from string
                    // resources. It is wrapped in a chooser, so the user picks the receiving app
                    // on each click.
                    val intent = Intent(android.content.Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_text))
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_url))
                    startActivity(Intent.createChooser(intent, "分享給好友"))
                }
            }
            6 -> {
                val page: OtherPageEventEnum = OtherPageEventEnum.GROUP
                AnalyticAdapter.logEvent(page.getEvent(isEvaluate))
                (target as OtherFragment).apply {
                    goToWebPage("https://social.example/groups/community/")
                }
            }
            7 -> {
                val page: OtherPageEventEnum = OtherPageEventEnum.FB
                AnalyticAdapter.logEvent(page.getEvent(isEvaluate))
                (target as OtherFragment).apply {
                    goToWebPage("https://social.example/fanpage/")
                }
            }
            8 -> {
                val page: OtherPageEventEnum = OtherPageEventEnum.LIKE
                AnalyticAdapter.logEvent(page.getEvent(isEvaluate))
                (target as OtherFragment).apply {
                    goToWebPage(getString(R.string.play_store_url))
                }
            }
            9 -> {
                val page: OtherPageEventEnum = OtherPageEventEnum.ADVICE
                AnalyticAdapter.logEvent(page.getEvent(isEvaluate))
                // The dialog is shown in the fragment's child fragment manager under the tag
                // "giveAdviceDialog".
                GiveAdviceDialogFragment().show(
                    (target as OtherFragment).childFragmentManager,
                    "giveAdviceDialog"
                )
            }
            10 -> {
                val page: OtherPageEventEnum = OtherPageEventEnum.MEMBER
                AnalyticAdapter.logEvent(page.getEvent(isEvaluate))
                // Token, guid and server URL are read from SharedPreferencesManager at click time,
                // so values saved after this listener was built are the ones used.
                val token: String = SharedPreferencesManager.instance.authToken
                val guid: String = SharedPreferencesManager.instance.guid
                val url: String = SharedPreferencesManager.instance.serverUrl
                // appId is a fixed string built from an integer and passed along with the stored
                // values.
                val appId: String = 26.toString()
                (target as OtherFragment).apply {
                    startActivity(
                        AccessWebActivity.createIntent(
                            requireContext(),
                            "https://www.portal.example/member/",
                            token,
                            guid,
                            appId,
                            url,
                            "會員中心",
                            null
                        )
                    )
                }
            }
            else -> {
                throw NullPointerException()
            }
        }
    }

}
