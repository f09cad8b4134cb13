package com.privovio.almevia.extension

import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.privovio.almevia.R
import com.privovio.almevia.module.callback.IHandleDealBackPressed

/**
 * Uses commit(), so the change is applied later, not at once. With isNeedSetToBackStack false,
 * back cannot undo the change.
 */
private fun FragmentTransaction.commitTransaction(
    isNeedSetToBackStack: Boolean = true,
    fragmentTag: String? = null
) {
    // The back stack entry is always added without a name.
    if (isNeedSetToBackStack) {
        addToBackStack(null)
    }
    commit()
}

/**
 * Change fragment.
 *
 * @param fromFragment What is the initial fragment that you wants to hide.
 * @param targetFragment What fragment do you wants to replace.
 * @param enumTag A tag that identify self.
 * @param containId Which layout resId you wants to show layout.
 * @param isNeedSetToBackStack Do you need to add BackStack or not? default is true.
 */
internal fun FragmentActivity.changeFragment(
    fromFragment: Fragment?,
    targetFragment: Fragment,
    enumTag: String,
    @IdRes containId: Int = R.id.container_fragmentContainerView,
    isNeedSetToBackStack: Boolean = true
) {
    supportFragmentManager.run {
        beginTransaction().run {
            fromFragment?.let {
                hide(it)
            }
            // The tag decides between adding a new fragment and showing one already attached.
            // Hiding fromFragment in the same transaction leaves only the target visible.
            if (findFragmentByTag(enumTag) == null) {
                add(containId, targetFragment, enumTag)
                commitTransaction(isNeedSetToBackStack)
            } else {
                show(targetFragment)
                commitTransaction(isNeedSetToBackStack)
            }
        }
    }
}

/**
 * Replace current fragment with new one.
 *
 * @param targetFragment What fragment do you wants to replace.
 * @param enumTag A tag that identify self.
 * @param containId Which layout resId you wants to show layout.
 * @param isNeedSetToBackStack Do you need to add BackStack or not?
 */
internal fun AppCompatActivity.replaceFragment(
    targetFragment: Fragment,
    enumTag: String,
    @IdRes containId: Int = R.id.container_fragmentContainerView,
    isNeedSetToBackStack: Boolean = true
) {
    supportFragmentManager.run {
        // This pop is queued before the replace, so the top back stack entry is undone first and
        // the new entry takes its place. On an empty stack it does nothing.
        popBackStack()

        beginTransaction().run {
            replace(containId, targetFragment, enumTag)
            commitTransaction(isNeedSetToBackStack)
        }
    }
}

/**
 * Does nothing unless the activity implements IHandleDealBackPressed.
 */
internal fun FragmentActivity.setBackPressedFlag(canDoIt: Boolean) {
    (this as? IHandleDealBackPressed)?.setBackPressedFlag(canDoIt)
}

/**
 * Set top bar title, click back event and set.
 *
 * @param toolbar The toolBar which is used to start watching click listener it.
 * @param displayHomeAndUpEnabled To set the enabled of displayHome and Up.
 */
internal fun AppCompatActivity.setToolbar(
    title: String,
    toolbar: Toolbar?,
    titleTextView: TextView,
    displayHomeAndUpEnabled: Boolean = true
) {
    titleTextView.text = title
    // A null toolbar is passed through as well, and the home/up flag then applies to whatever
    // action bar remains.
    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(displayHomeAndUpEnabled)
    // Cleared after setSupportActionBar, which fills the toolbar title from the activity. The
    // title is shown only in titleTextView.
    toolbar?.title = ""
}
