/*
 * Describes the five tabs of the main screen as enum constants, each supplying a title string
 * resource, selected and unselected icon drawables, a tag string, a fragment from that screen's
 * newInstance factory, and a position index. Every entry overrides all six abstract methods, so
 * adding a tab means adding a constant with all six overrides and a matching position constant.
 * The positions run 0 to 4 in declaration order, so getPosition equals ordinal for every entry and
 * values() lists the tabs in display-index order.
 */
package com.privovio.dalbetix.view.main

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.community.CommunityFragment
import com.privovio.dalbetix.view.customgroup.CustomGroupFragment
import com.privovio.dalbetix.view.forum.ForumFragment
import com.privovio.dalbetix.view.other.OtherFragment
import com.privovio.dalbetix.view.selectstock.SelectStockFragment

enum class MainTabItemEnum {
    SELECT_STOCK {
        override fun getPosition(): Int {
            return POSITION_SELECT_STOCK
        }
        override fun getTitle(): Int {
            return R.string.select_stock
        }
        // getFragment runs the factory on every call and keeps no reference, so any reuse of a
        // tab's fragment has to happen in the caller, for example keyed by getTag.
        override fun getFragment(): Fragment {
            return SelectStockFragment.newInstance()
        }
        // Tags are distinct across the five entries; keep new ones distinct too if they are used
        // as fragment lookup keys.
        override fun getTag(): String {
            return "selectStockFragment"
        }
        override fun getSelectedIcon(): Int {
            return R.drawable.icon_selectstock_selected
        }
        override fun getUnSelectenIcon(): Int {
            return R.drawable.icon_selectstock_normal
        }

    },
    CUSTOM_GROUP {
        override fun getPosition(): Int {
            return POSITION_CUSTOM_GROUP
        }
        override fun getTitle(): Int {
            return R.string.custom_group
        }
        override fun getFragment(): Fragment {
            return CustomGroupFragment.newInstance()
        }

        override fun getTag(): String {
            return "customGroupFragment"
        }
        override fun getSelectedIcon(): Int {
            return R.drawable.icon_selfselectstock_selected
        }
        override fun getUnSelectenIcon(): Int {
            return R.drawable.icon_selfselectstock_normal
        }
    },
    DISCUSS{
        override fun getPosition(): Int {
            return POSITION_DISCUSS
        }
        override fun getTitle(): Int {
            return R.string.chat_room
        }
        override fun getFragment(): Fragment {
            return ForumFragment.newInstance()
        }
        override fun getTag(): String {
            return "discussFragment"
        }
        override fun getSelectedIcon(): Int {
            return R.drawable.icon_chatroom_selected
        }
        override fun getUnSelectenIcon(): Int {
            return R.drawable.icon_chatroom_normal
        }
    },
    COMMUNITY {
        override fun getPosition(): Int {
            return POSITION_COMMUNITY
        }
        override fun getTitle(): Int {
            return R.string.school
        }
        override fun getFragment(): Fragment {
            return CommunityFragment.newInstance()
        }
        override fun getTag(): String {
            return "communityFragment"
        }
        override fun getSelectedIcon(): Int {
            return R.drawable.icon_school_selectedl
        }
        override fun getUnSelectenIcon(): Int {
            return R.drawable.icon_school_normal
        }
    },
    OTHER {
        override fun getPosition(): Int {
            return POSITION_OTHER
        }
        override fun getTitle(): Int {
            return R.string.other
        }
        override fun getFragment(): Fragment {
            return OtherFragment.newInstance()
        }

        override fun getTag(): String {
            return "otherFragment"
        }
        override fun getSelectedIcon(): Int {
            return R.drawable.icon_more_selected
        }
        override fun getUnSelectenIcon(): Int {
            return R.drawable.icon_more_normal
        }
    };

    /**
     * The annotations let lint check that overrides return string and drawable resource IDs; the
     * methods return raw Int IDs, so callers resolve them through a Context, e.g.
     * getString(getTitle()).
     */
    @StringRes abstract fun getTitle(): Int
    @DrawableRes abstract fun getSelectedIcon(): Int
    @DrawableRes abstract fun getUnSelectenIcon(): Int
    abstract fun getTag(): String
    abstract fun getFragment(): Fragment
    /**
     * getPosition returns an index from the companion constants rather than ordinal, so reordering
     * the entries changes values() order but not the positions.
     */
    abstract fun getPosition(): Int

    companion object {
        /**
         * Indices 0 to 4 are contiguous with no gaps or duplicates, and each is used by exactly
         * one entry.
         */
        const val POSITION_SELECT_STOCK = 0
        const val POSITION_CUSTOM_GROUP = 1
        const val POSITION_DISCUSS = 2
        const val POSITION_COMMUNITY = 3
        const val POSITION_OTHER = 4
    }
}
