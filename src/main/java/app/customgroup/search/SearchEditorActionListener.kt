/*
 * Starts a search with the field's current text when the keyboard's search action fires. Returning
 * true marks that action as consumed, while any other action returns false so its default handling
 * still runs.
 */
package app.customgroup.search

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.privovio.cunstomgroup.page.search.SearchFragment

class SearchEditorActionListener(
    private val fragment: SearchFragment,
) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                fragment.searchViewModel.search(v.text.toString())
                true
            }
            else -> false
        }
    }
}
