/*
 * Maps a selected tab index to a forum list. Index 0 logs the popular event and loads the popular
 * list, and index 1 logs the latest event and loads the latest list.
 */
package app.forum.fragment

import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.dalbetix.model.flurryevent.discusspageevent.DiscussPageEventEnum
import com.privovio.dalbetix.view.forum.ForumFragment
import com.privovio.dalbetix.view.forum.LatestForumListFragment
import com.privovio.dalbetix.view.forum.PopularForumListFragment

class ForumTabSwitchLambda(private val fragment: ForumFragment, private val isFree: Boolean): Function1<Int, Unit> {
    override fun invoke(tabSelect: Int) {
        // Each event carries the isFree flag given at construction; any other index does nothing,
        // neither logging nor switching.
        when (tabSelect) {
            0 -> {
                AnalyticAdapter.logEvent(DiscussPageEventEnum.POPULAR.getEvent(isFree))
                fragment.loadFragment(PopularForumListFragment.instance)
            }
            1 -> {
                AnalyticAdapter.logEvent(DiscussPageEventEnum.LATEST.getEvent(isFree))
                fragment.loadFragment(LatestForumListFragment.instance)
            }
        }
    }
}
