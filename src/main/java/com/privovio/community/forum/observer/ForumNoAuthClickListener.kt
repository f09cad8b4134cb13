/*
 * Turns a click on the attached view into a forum no-auth event, sent using the fragment's
 * context.
 */
package com.privovio.community.forum.observer

import android.view.View
import com.privovio.community.model.outevent.CommunityOutEventManager
import com.privovio.community.page.forum.ForumFragment

/**
 * Sends the forum no auth event when clicked
 */
class ForumNoAuthClickListener(
    private val fragment: ForumFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // requireContext throws if the fragment is detached when clicked.
        val context = fragment.requireContext()
        CommunityOutEventManager.sendForumNoAuthEvent(context)
    }
}
