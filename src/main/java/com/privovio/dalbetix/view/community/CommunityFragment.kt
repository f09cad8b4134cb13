/*
 * Hosts the community module's main screen in a child fragment and sends users who lack access to
 * a purchase screen. On view creation it clears a first-visit flag, showing an in-app message the
 * first time, then places a CommunityMainFragment built from the stored profile and the user's
 * paid status. While the fragment is resumed, a receiver turns each of the module's three
 * no-access events into a purchase activity started for result, and a successful result rebuilds
 * the main fragment. When created with a nonzero article id in its arguments, paid users go
 * straight to SingleArticleActivity and others to the purchase flow.
 */
package com.privovio.dalbetix.view.community

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.community.analytics.AccessType
import com.privovio.community.analytics.AnalyticsEventListener
import com.privovio.community.analytics.CommunityEvent
import com.privovio.community.analytics.CommunityTimeEvent
import com.privovio.community.analytics.LoggerAnalyticsAdapter
import com.privovio.community.model.outevent.CommunityOutEventManager
import com.privovio.community.model.outevent.CommunityOutEventReceiver
import com.privovio.community.page.main.CommunityMainFragment
import com.privovio.community.style.main.CommunityMainStyle
import com.privovio.community.variable.CommunityTabSelect
import com.privovio.community.variable.CommunityUseParam
import com.privovio.community.variable.ForumPageSelect
import com.privovio.community.variable.forum.post.head.Author
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.dynamiclink.JumpActionEnum
import com.privovio.dalbetix.model.flurryevent.PurchaseEventEnum
import com.privovio.dalbetix.model.inappmessaging.InAppMessageManager
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.purchase.GooglePlayPurchaseActivity
import kotlin.jvm.JvmStatic

class CommunityFragment : Fragment(R.layout.fragment_community) {
    /**
     * Shared style: it configures the main fragment and also supplies the web style handed to
     * SingleArticleActivity in onCreate.
     */
    private val mainStyle = CommunityMainStyle(
        mainImage = R.drawable.image_community
    )

    /**
     * Handles no-access events only between onResume and onPause, where it is registered and
     * unregistered. Each event passes a different PurchaseEventEnum so the logged event and the
     * purchase screen reflect where access was refused.
     */
    private val communityEventReceiver = object : CommunityOutEventReceiver() {
        override fun onForumNoAuth() {
            launchPurchase(PurchaseEventEnum.SCHOOL)
        }

        override fun onVideoNoAuth() {
            launchPurchase(PurchaseEventEnum.VIDEO)
        }

        override fun onWritingNoAuth() {
            launchPurchase(PurchaseEventEnum.ARTICLE)
        }
    }

    /**
     * Logs the event's analytics entry first, then starts the purchase activity with request code
     * 1, which is the only code onActivityResult acts on.
     */
    private fun launchPurchase(purchaseEvent: PurchaseEventEnum) {
        AnalyticAdapter.logEvent(purchaseEvent.getEvent())
        startActivityForResult(
            GooglePlayPurchaseActivity.createIntent(
                requireContext(),
                purchaseEvent.value
            ), 1
        )
    }

    private fun showCommunityMain() {
        // Read on every call, so a rebuild after a purchase passes isProUser as User reports it at
        // that moment.
        val isPaidUser = !User.getInstance().isFreeOrTrial()
        val fragment = CommunityMainFragment.newInstance(
            CommunityUseParam(
                appId = 26,
                guid = SharedPreferencesManager.getInstance().guid,
                author = Author(
                    id = SharedPreferencesManager.getInstance().channelId,
                    profileUrl = SharedPreferencesManager.getInstance().profileUrl,
                    displayName = SharedPreferencesManager.getInstance().userName,
                ),
                communityId = 4725632L,
                providerAuthority = "com.privovio.dalbetix.fileprovider",
                course = "",
                tabSelect = CommunityTabSelect(),
                forumPageSelect = ForumPageSelect(),
                notesTags = listOf("66957", "60539", "6125"),
                isProUser = isPaidUser,
                mainStyle = mainStyle,
            )
        )

        // Replace, not add, so repeated calls from onViewCreated and from a purchase result swap
        // the old instance instead of stacking fragments. commitAllowingStateLoss does not throw
        // if state is already saved, but such a commit can be lost on restore.
        childFragmentManager.beginTransaction().replace(R.id.community_frameLayout, fragment)
            .commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled purchase or any other request code leaves the current main screen unchanged.
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    showCommunityMain()
                }
            }
        }
    }

    /**
     * Unregisters before super.onPause, mirroring the registration made after super.onResume.
     */
    override fun onPause() {
        CommunityOutEventManager.unregister(
            context = requireContext(),
            receiver = communityEventReceiver
        )
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        CommunityOutEventManager.register(
            context = requireContext(),
            receiver = communityEventReceiver
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The flag is cleared on both paths, so the VIP message fires only on the first view
        // creation that finds the flag set.
        if (SharedPreferencesManager.getInstance().isFirstTimeInCommunity) {
            InAppMessageManager.instance.triggerFirstEnterVip()
            SharedPreferencesManager.getInstance().isFirstTimeInCommunity = false
        } else {
            SharedPreferencesManager.getInstance().isFirstTimeInCommunity = false
        }
        // Runs on every view creation, including recreation, and replace keeps it to one child
        // fragment.
        showCommunityMain()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation: a recreated fragment with saved state does not repeat the jump.
        // Null arguments skip it too.
        if (savedInstanceState == null) arguments?.let {
            val jump = it.getLong(JUMP_PARAMETER)
            // getLong returns 0 for a missing key, and newInstance stores 0 by default, so 0 means
            // no article jump.
            if (jump != 0L) {
                val isFreeOrTrial = User.getInstance().isFreeOrTrial()
                val userType = AccessType.getType(!isFreeOrTrial)
                CommunityEvent.Writing.LookArticlePaid(
                    accessType = userType,
                    id = jump
                )
                LoggerAnalyticsAdapter.registerEventListener(object : AnalyticsEventListener {
                    override fun onEvent(event: CommunityEvent) {}
                    override fun onTimeEventEnd(event: CommunityTimeEvent) {}
                    override fun onTimeEventStart(event: CommunityTimeEvent) {}
                })
                // Paid users open the article directly, for example nid 42 loads the article page
                // whose query carries nid=42.
                if (!isFreeOrTrial) {
                    startActivity(
                        SingleArticleActivity.createIntent(
                            requireContext(),
                            url = "https://www.community.example/notes/onlynotecontent.aspx?nid=$jump",
                            style = mainStyle.writingStyle.webStyle
                        )
                    )
                } else {
                    //not paid user
                    launchPurchase(PurchaseEventEnum.DYNAMICLINK_ARTICLE)
                    CommunityOutEventManager.sendWritingNoAuthEvent(requireContext())
                }
            }
        }
    }

    companion object {
        private const val JUMP_TYPE = "DEFAULT_JUMP_TYPE"
        private const val JUMP_PARAMETER = "JUMP_PARAMETER"

        /**
         * Both parameters are optional. With no arguments, onCreate reads 0 under JUMP_PARAMETER
         * and opens nothing. nid is the article id onCreate reads back.
         */
        @JvmStatic
        fun newInstance(
            jumpActionEnum: JumpActionEnum? = null,
            nid: Long = 0L
        ): Fragment = CommunityFragment().apply {
            arguments = Bundle().apply {
                putSerializable(JUMP_TYPE, jumpActionEnum)
                putLong(JUMP_PARAMETER, nid)
            }
        }
    }
}
